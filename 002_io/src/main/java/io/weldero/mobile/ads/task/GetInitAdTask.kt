/*
 * Fetches the two init identifiers, uaid and paid, on a background thread and delivers them as an
 * InitObject. Release builds download the JSON from the given URL, while debug builds parse a
 * fixed JSON string instead. Network and JSON failures, including a missing key, go to onError.
 * The companion keeps its own cached thread pool, separate from the one in GetAdModelTask.
 */
package io.weldero.mobile.ads.task

import io.weldero.mobile.ads.model.InitObject
import io.weldero.mobile.ads.utils.LogUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

import org.json.JSONException
import org.json.JSONObject

class GetInitAdTask(val taskListener: GetInitAdTaskListener) {

    fun execute(pair: String) {

        // Only IOException and JSONException are caught; a malformed URL is covered because
        // MalformedURLException is a subclass of IOException.
        executorService.submit {
            try {
                taskListener.onSuccess(
                    if (LogUtils.isDebug) {
                        "{ \"uaid\" : \"4462203\"," +
                                "\"paid\" : \"8025677\"}"
                    } else {
                        downloadUrlGet(pair)
                    }.let {
                        JSONObject(it)
                    }.let {
                        // getString throws JSONException if either key is absent, and the catch
                        // below turns that into onError.
                        val uaid = it.getString("uaid")
                        val paid = it.getString("paid")
                        InitObject(uaid, paid)
                    }
                )
            } catch (e: IOException) {
                taskListener.onError()
            } catch (e: JSONException) {
                taskListener.onError()
            }
        }
    }

    companion object {
        val executorService = Executors.newCachedThreadPool()

        @Throws(IOException::class)
        fun downloadUrlGet(_url: String): String {
            // Performs the same blocking GET as in GetAdModelTask: lines are joined without
            // separators, and the connection is disconnected in finally.
            val url = URL(_url)
            val urlConnection = url.openConnection() as HttpURLConnection
            return try {
                val inputStream = urlConnection.inputStream
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val stringBuilder = StringBuilder()
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                stringBuilder.toString()
            } finally {
                urlConnection.disconnect()
            }
        }
    }

    interface GetInitAdTaskListener {
        fun onSuccess(initObject: InitObject)
        fun onError()
    }

}
