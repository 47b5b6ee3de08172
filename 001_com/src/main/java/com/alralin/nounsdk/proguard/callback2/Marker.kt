/*
 * Declares an empty interface with no members, which types can implement.
 */
package com.alralin.nounsdk.proguard.callback2

interface Marker
