/*
 * Singleton BaseService with no members, usable wherever a Service instance is required.
 */
package com.alralin.nounsdk.proguard.service

object EmptyService : BaseService()
