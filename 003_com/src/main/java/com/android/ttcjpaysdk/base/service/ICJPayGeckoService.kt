package com.android.ttcjpaysdk.base.service

import android.content.Context

/**
 * The offline package of the pay pages: set up once for the host app and device, so pay pages
 * can load from it.
 */
interface ICJPayGeckoService : ICJPayService {
    fun initWebOffline(appId: String?, deviceId: String?, context: Context?)
}
