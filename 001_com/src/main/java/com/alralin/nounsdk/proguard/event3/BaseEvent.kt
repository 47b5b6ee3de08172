/*
 * Root class every bus event extends; it carries no data itself.
 */
package com.alralin.nounsdk.proguard.event3

open class BaseEvent
