package com.alralin.nounsdk.api.internal

import com.alralin.nounsdk.api.INounService
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig

/**
 * What the api layer forwards to: NounSdkInstance on the host side, the loaded implementation
 * (core NounSdkImpl) behind it, or EmptyNounSdk while nothing is loaded.
 */
interface INounSdk {
    fun init(config: NounSdkConfig, listener: NounSDK.InitListener?)
    fun registerInitListener(listener: NounSDK.InitListener?)
    fun isInitSuccess(): Boolean
    fun nounService(): INounService?
}
