/*
 * Interceptor that wraps each network call with a token round trip. Before sending, it asks the
 * com.ss.android.token source for name/value pairs for the request URL, passes the non-empty ones
 * to the request builder, and lets UserTokenStore add the stored user token. After the call
 * returns, it collects the response headers and hands them back to the same source under the same
 * URL. isTokenRequired returns true, so both steps run on every request.
 */
package com.alralin.nounsdk.proguard.gy

import android.text.TextUtils
import com.bytedance.pangrowth.net.k3.Headers
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Response

class TokenInterceptor : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        // The URL is read once from the unmodified request, so the lookup before the call and the
        // hand-back after it use the same key.
        val originalUrl = chain.request().url().a().toString()
        val requiresToken = isTokenRequired(originalUrl)
        val requestBuilder = chain.request().newBuilder()
        
        if (requiresToken) {
            // Add the headers the token library provides for this URL
            com.ss.android.token.d.a(originalUrl)?.let { tokenPairs ->
                for (pair in tokenPairs) {
                    // A pair with an empty key or value is dropped rather than passed to the
                    // builder.
                    if (!TextUtils.isEmpty(pair.key) && !TextUtils.isEmpty(pair.value)) {
                        requestBuilder.b(pair.key, pair.value)
                    }
                }
            }
            
            // Attach user session token
            UserTokenStore.attachToken(requestBuilder)
        }
        
        // If proceed throws, the hand-back below never runs for this request.
        val response = chain.proceed(requestBuilder.build())
        
        // Hand the response headers back to the token library
        if (requiresToken) {
            val extractedTokens = parseTokens(response.headers())
            com.ss.android.token.d.a(originalUrl, extractedTokens)
        }
        
        return response
    }
    
    // Every URL gets token headers
    private fun isTokenRequired(url: String?): Boolean {
        return true
    }
    
    // Collects all non-empty response headers as name/value pairs
    private fun parseTokens(headers: Headers?): MutableList<com.ss.android.token.c> {
        val tokens = ArrayList<com.ss.android.token.c>()
        // Null headers give a count of 0, so an empty list is still returned and handed back.
        val headerCount = headers?.size() ?: 0
        
        for (i in 0 until headerCount) {
            val name = headers?.name(i)
            val value = headers?.value(i)
            
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                tokens.add(com.ss.android.token.c(name, value))
            }
        }
        
        return tokens
    }
}
