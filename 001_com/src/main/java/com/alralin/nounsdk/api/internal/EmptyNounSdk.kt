package com.alralin.nounsdk.api.internal

import com.alralin.nounsdk.api.INounService
import com.alralin.nounsdk.api.NounErrorCode
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig

/**
 * Stands where no implementation could be loaded: init fails with the class-loading code and
 * there is no service.
 */
object EmptyNounSdk : INounSdk {
    override fun init(config: NounSdkConfig, listener: NounSDK.InitListener?) {
        listener?.onInitComplete(false, NounErrorCode.ERROR_CLASS_FAILED, "empty sdk")
    }

    override fun registerInitListener(listener: NounSDK.InitListener?) = Unit

    override fun isInitSuccess(): Boolean = false

    override fun nounService(): INounService? = null
}
