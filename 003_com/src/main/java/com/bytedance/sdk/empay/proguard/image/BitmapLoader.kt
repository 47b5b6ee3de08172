/*
 * Fetches an image over the network and decodes it into a Bitmap for a caller-supplied callback.
 * load checks the URL, then hands a BitmapStreamCallback to CJPayNetworkClient.requestStream,
 * which reports back through onFailure or onStream. onStream decodes the bytes and posts the
 * result to the main thread. A null bitmap is delivered when the request fails, the stream is null
 * or every decode attempt fails.
 */
package com.bytedance.sdk.empay.proguard.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkCallback
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.ByteArrayOutputStream
import java.io.InputStream

class BitmapLoader {
    class BitmapStreamCallback(private val callback: BitmapCallback?) : CJPayNetworkCallback {

        override fun onFailure() {
            callback?.onBitmapLoaded(null)
        }

        override fun onStream(stream: InputStream?) {
            if (stream == null) {
                callback?.onBitmapLoaded(null)
                return
            }
            // The first attempt decodes straight from the stream; only when it yields null are the
            // remaining bytes read into memory for a second attempt from a byte array.
            var bitmap = BitmapFactory.decodeStream(stream)
            if (bitmap == null) {
                // Buffer the remaining bytes and try decoding them as an array
                val outputStream = ByteArrayOutputStream()
                val buf = ByteArray(2048)
                var len = stream.read(buf, 0, buf.size)
                try {
                    while (len != -1) {
                        outputStream.write(buf, 0, len)
                        len = stream.read(buf, 0, buf.size)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    val imageData: ByteArray = outputStream.toByteArray()
                    bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
                    outputStream.close()
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeStream(stream)
                    }
                }
            }

            // A decoded result is delivered on the main looper, while the null results reported
            // from onFailure and the null-stream check above reach the callback on whichever
            // thread invoked them.
            Handler(Looper.getMainLooper()).post {
                callback?.onBitmapLoaded(
                    bitmap
                )
            }
            stream.close()
        }
    }

    interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    fun load(
        url: String?,
        callback: BitmapCallback?
    ) {
        // A blank URL, or one that OkHttp cannot parse, ends the call without any request and
        // without ever invoking the callback.
        if (TextUtils.isEmpty(url) || url!!.toHttpUrlOrNull() == null) return
        CJPayNetworkClient.requestStream(
            url, BitmapStreamCallback(callback),
            true
        )
    }
}
