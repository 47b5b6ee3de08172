package com.android.ttcjpaysdk.base.network

import java.io.InputStream

/**
 * The answer of a stream request (images): the body stream, or a failure.
 */
interface CJPayNetworkCallback {
    fun onStream(stream: InputStream?)

    fun onFailure()
}
