/*
 * Base observer whose settings-change hook does nothing unless overridden.
 */
package com.alralin.nounsdk.proguard.config

abstract class SettingsObserver {
    open fun onSettingsChanged(remoteUpdated: Boolean) {
    }
}
