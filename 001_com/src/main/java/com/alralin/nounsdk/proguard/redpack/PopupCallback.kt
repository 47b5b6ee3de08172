package com.alralin.nounsdk.proguard.redpack

import com.alralin.nounsdk.proguard.model.PopupInfo

/**
 * Receives the popup list result on the main thread.
 */
interface PopupCallback {
    fun onPopup(info: PopupInfo)
}
