package com.alralin.nounsdk.api.internal

import android.content.Context
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.api.utils.NounSdkUtils

/**
 * Finds the SDK implementation. Without a plug-in loader the implementation is the built-in
 * core class, found by name in this class loader; when it cannot be loaded, listeners get
 * EmptyNounSdk.
 */
class NounSdkInitHelper private constructor() {

    interface NounSdkPrepareListener {
        fun onPrepared(impl: INounSdk?)
    }

    private var context: Context? = null

    fun prepare(context: Context, listener: NounSdkPrepareListener) {
        this.context = context.applicationContext
        listener.onPrepared(load())
    }

    fun rePrepare(listener: NounSdkPrepareListener) {
        listener.onPrepared(load())
    }

    private fun load(): INounSdk {
        return try {
            val clazz = Class.forName(IMPL_CLASS_NAME, true, NounSdkInitHelper::class.java.classLoader)
            clazz.getMethod("getInstance").invoke(null) as INounSdk
        } catch (e: Throwable) {
            NounLogger.e(TAG, "load $IMPL_CLASS_NAME failed: $e")
            EmptyNounSdk
        }
    }

    companion object {
        private const val TAG = "NounSdkInitHelper"
        private const val IMPL_CLASS_NAME = "com.alralin.nounsdk.core.NounSdkImpl"

        private val INSTANCE = NounSdkInitHelper()

        @JvmStatic
        fun getInstance(): NounSdkInitHelper = INSTANCE

        /** No plug-in loader here: the implementation always runs built in. */
        @JvmStatic
        val isRunningPlugin: Boolean
            get() = NounSdkUtils.isRunningPlugin()
    }
}
