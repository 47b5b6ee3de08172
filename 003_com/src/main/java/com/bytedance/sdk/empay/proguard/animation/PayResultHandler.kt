package com.bytedance.sdk.empay.proguard.animation

import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Invocation handler that adapts raw map-based payment results into the [IH5PayCallback] interface.
 *
 * Unwraps the result map passed as the first argument and forwards a translated result code
 * and error message to the wrapped [IH5PayCallback].
 *
 * @param callback the real callback to forward translated results to; may be null for no-op
 */
class PayResultHandler(
    private val callback: IH5PayCallback?
) : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<Any>): Any? {
        try {
            // The first argument must be a Map, or the call throws here. The exception is
            // swallowed and the callback is not invoked.
            @Suppress("UNCHECKED_CAST")
            val resultMap = args[0] as Map<String, String>

            val resultCode = resultMap["resultCode"]
            // "0" maps to 0 and "1" maps to 4. A missing or any other code maps to 2.
            val mappedCode = when (resultCode) {
                "0" -> 0
                "1" -> 4
                else -> 2
            }

            val errorMsg = resultMap["errorMsg"] ?: ""
            callback?.onResult(mappedCode, errorMsg)
        } catch (_: Exception) {
            // silently swallow
        }
        // Returns null whichever method was called, since method is never inspected.
        return null
    }
}
