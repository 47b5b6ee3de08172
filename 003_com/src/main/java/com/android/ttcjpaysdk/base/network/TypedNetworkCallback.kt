package com.android.ttcjpaysdk.base.network

import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

/**
 * A pay request's answer read into a bean. The callers write it as `object :
 * NetworkCallback<Bean>()`; the bean class is taken from that type argument. The gateway wraps its
 * answer in "response": a "code" other than the success codes, or a transport failure, goes to
 * onFailure(code, msg), everything else is parsed into the bean.
 */
abstract class TypedNetworkCallback<T> : NetworkCallback {

    abstract fun onSuccess(result: T?)

    abstract fun onFailure(code: String?, msg: String?)

    override fun onSuccess(jsonObject: JSONObject?) {
        val response = jsonObject?.optJSONObject("response") ?: jsonObject
        val code = response?.optString("code").orEmpty()
        if (code.isNotEmpty() && !SUCCESS_CODES.any { code.endsWith(it) }) {
            onFailure(code, response?.optString("msg"))
            return
        }
        onSuccess(CJPayJsonParser.fromJson(response, beanClass()))
    }

    override fun onFailure(jsonObject: JSONObject?) {
        onFailure(jsonObject?.optString("error_code"), jsonObject?.optString("error_msg"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun beanClass(): Class<T> {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return (if (type is ParameterizedType) type.rawType else type) as Class<T>
    }

    companion object {
        /** Gateway codes end in 0000 when the call went through (e.g. CD000000, UM0000). */
        private val SUCCESS_CODES = listOf("0000")
    }
}
