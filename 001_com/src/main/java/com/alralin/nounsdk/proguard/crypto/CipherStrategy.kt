/*
 * Declares the two hooks a cipher implements: one rewrites an outgoing request and the other
 * rewrites the incoming response.
 */
package com.alralin.nounsdk.proguard.crypto

import com.bytedance.pangrowth.net.k3.Request
import com.bytedance.pangrowth.net.k3.Response

interface CipherStrategy {

    fun transformRequest(request: Request): Request

    fun transformResponse(response: Response): Response
}
