/*
 * Caches the OAID from AppLog's observer; it stays empty until a callback arrives, and a null id
 * becomes empty.
 */
package com.alralin.nounsdk.proguard.oaid

import com.bytedance.applog.AppLog
import com.bytedance.applog.IOaidObserver

internal object OaidHolder {

    var oaid: String = ""

    fun registerOaidObserver() {
        AppLog.setOaidObserver(::onOaidReceived)
    }

    private fun onOaidReceived(oaidInfo: IOaidObserver.Oaid) {
        oaid = oaidInfo.id ?: ""
    }
}
