/*
 * Downloads an image over HTTP on a background thread and puts the decoded bitmap into the
 * ImageView passed to the constructor. doInBackground reads the URL from its first argument. It
 * returns null when connecting or reading throws an IOException, or when the stream does not
 * decode, and onPostExecute then leaves the view unchanged.
 */
package io.weldero.mobile.ads.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.widget.ImageView

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

internal class ImageLoader(private val imageView: ImageView) : AsyncTask<String, Any?, Any>() {

    override fun doInBackground(vararg params: String): Any? {
        val urlDisplay = params[0]
        var mIcon11: Bitmap? = null
        var urlConnection: HttpURLConnection? = null
        try {
            val url: URL = URL(urlDisplay)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection!!.connect()
            val inputStream: InputStream = BufferedInputStream(urlConnection.inputStream)
            mIcon11 = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Runs on both success and failure, so the connection is released even when connecting
            // or decoding throws.
            urlConnection?.disconnect()
        }
        return mIcon11
    }

    override fun onPostExecute(result: Any?) {
        if (result == null) {
            return
        }
        imageView.setImageBitmap(result as Bitmap)
    }
}
