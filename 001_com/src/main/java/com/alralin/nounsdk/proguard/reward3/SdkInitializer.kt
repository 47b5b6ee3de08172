/*
 * Forwards initialization, with the given config and optional listener, directly to
 * NounSdkInitializer.init.
 */
package com.alralin.nounsdk.proguard.reward3

import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig

object SdkInitializer {
    fun init(config: NounSdkConfig, listener: NounSDK.InitListener?) {
        NounSdkInitializer.init(config, listener)
    }
}
