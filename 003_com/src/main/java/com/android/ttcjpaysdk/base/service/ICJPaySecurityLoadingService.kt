package com.android.ttcjpaysdk.base.service

import android.content.Context

/**
 * The security loading module: preloads its loading screen once the settings are in.
 */
interface ICJPaySecurityLoadingService : ICJPayService {
    fun preLoad(context: Context?)
}
