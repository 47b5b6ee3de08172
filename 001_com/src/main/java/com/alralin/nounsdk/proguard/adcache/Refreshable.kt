/*
 * Declares a single no-argument refresh() operation for implementing types.
 */
package com.alralin.nounsdk.proguard.adcache

interface Refreshable {
    fun refresh()
}
