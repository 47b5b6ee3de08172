/*
 * Fetches one ad network configuration on a background thread and hands it to the listener as an
 * AdNet. In release builds the request URL is pair.first. In debug builds pair.second is parsed as
 * JSON, and its id picks a numeric order and a pid that build a fixed settings URL instead. Either
 * way the response is parsed by parseJsonObject, and exceptions on that path, whether from the
 * network, from JSON parsing or from a missing id, end in onError. The listener is called on a
 * pool thread, not on the thread that called execute.
 */
package io.weldero.mobile.ads.task

import io.weldero.mobile.ads.model.AdFormat
import io.weldero.mobile.ads.model.AdNet
import io.weldero.mobile.ads.model.NetType
import io.weldero.mobile.ads.utils.LogUtils

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import java.util.concurrent.Executors

import org.json.JSONObject

class GetAdModelTask(val taskListener: GetAdModelTaskListener) {
    /**
     * Returns at once and queues the work on the shared executor. pair.first is the release URL,
     * and pair.second is JSON text with an id that is read only in debug builds.
     */
    fun execute(pair: Pair<String, String>) {

        executorService.submit {
            try {
                if (LogUtils.isDebug) {
                    // Debug builds pick the network order from the test id, or a random allowed one
                    val jsonObject = JSONObject(pair.second)
                    val id = jsonObject.getString("id")
                    // The checks run top to bottom, so an id that holds more than one network name
                    // takes the first match; for example, a name containing both Fan and Admob
                    // yields 3.
                    val order = if (id.startsWith("test_native_ad")) {
                        when {
                            id.contains("Fan") -> 3
                            id.contains("Admob") -> 2
                            id.contains("MAX") -> 4
                            id.contains("Unity") -> 5
                            id.contains("Pangle") -> 6
                            else -> {
                                // nextInt(7) returns 0 to 6. Redrawing on 0, 1 and 3 leaves 2, 4,
                                // 5 or 6, and for the exact id test_native_ad 5 is redrawn too,
                                // leaving 2, 4 or 6.
                                var rd = Random().nextInt(7)
                                while (rd == 0 || rd == 1 || rd == 3 || (id == "test_native_ad" && rd == 5)) {
                                    rd = Random().nextInt(7)
                                }
                                rd
                            }
                        }
                    } else if (id.startsWith("test_banner_ad")) {
                        when {
                            id.contains("Fan") -> 3
                            id.contains("Admob") -> 2
                            id.contains("MAX") -> 4
                            id.contains("Unity") -> 5
                            id.contains("Pangle") -> 6
                            else -> {
                                var rd = Random().nextInt(7)
                                // Here the id starts with test_banner_ad, so it can never equal
                                // test_native_ad, and the draw ends as 2, 4, 5 or 6; the same
                                // holds for the inter, open and reward branches below.
                                while (rd == 0 || rd == 1 || rd == 3 || (id == "test_native_ad" && rd == 5)) {
                                    rd = Random().nextInt(7)
                                }
                                rd
                            }
                        }
                    } else if (id.startsWith("test_inter_ad")) {
                        when {
                            id.contains("Fan") -> 3
                            id.contains("Admob") -> 2
                            id.contains("MAX") -> 4
                            id.contains("Unity") -> 5
                            id.contains("Pangle") -> 6
                            else -> {
                                var rd = Random().nextInt(7)
                                while (rd == 0 || rd == 1 || rd == 3 || (id == "test_native_ad" && rd == 5)) {
                                    rd = Random().nextInt(7)
                                }
                                rd
                            }
                        }
                    } else if (id.startsWith("test_open_ad")) {
                        when {
                            id.contains("Fan") -> 3
                            id.contains("Admob") -> 2
                            id.contains("MAX") -> 4
                            id.contains("Unity") -> 5
                            id.contains("Pangle") -> 6
                            else -> {
                                var rd = Random().nextInt(7)
                                while (rd == 0 || rd == 1 || rd == 3 || (id == "test_native_ad" && rd == 5)) {
                                    rd = Random().nextInt(7)
                                }
                                rd
                            }
                        }
                    } else if (id.startsWith("test_reward_ad")) {
                        when {
                            id.contains("Fan") -> 3
                            id.contains("Admob") -> 2
                            id.contains("MAX") -> 4
                            id.contains("Unity") -> 5
                            id.contains("Pangle") -> 6
                            else -> {
                                var rd = Random().nextInt(7)
                                while (rd == 0 || rd == 1 || rd == 3 || (id == "test_native_ad" && rd == 5)) {
                                    rd = Random().nextInt(7)
                                }
                                rd
                            }
                        }
                    } else {
                        // Ids that match none of the test prefixes get order 2.
                        2
                    }

                    // Each prefix maps to its own pid. An id with none of the prefixes yields a
                    // string that is not a URL, so the URL constructor in downloadUrlGet throws
                    // and the catch reports onError.
                    val urlConfig = if (id.startsWith("test_banner_ad")) {
                        "https://adsettings.example?pid=5&order=$order"
                    } else if (id.startsWith("test_native_ad")) {
                        "https://adsettings.example?pid=3&order=$order"
                    } else if (id.startsWith("test_inter_ad")) {
                        "https://adsettings.example?pid=0&order=$order"
                    } else if (id.startsWith("test_open_ad")) {
                        "https://adsettings.example?pid=4&order=$order"
                    } else if (id.startsWith("test_reward_ad")) {
                        "https://adsettings.example?pid=1&order=$order"
                    } else {
                        "{}"
                    }
                    // The id from pair.second only chooses the order and the pid; the returned
                    // AdNet is built entirely from the downloaded response.
                    taskListener.onSuccess(
                        parseJsonObject(
                            JSONObject(
                                downloadUrlGet(
                                    urlConfig
                                )
                            )
                        )
                    )

                } else
                    taskListener.onSuccess(
                        parseJsonObject(
                            JSONObject(
                                downloadUrlGet(
                                    pair.first,
                                )
                            )
                        )
                    )
            } catch (e: Exception) {
                // Any Exception from download, parsing or the NO AD check reaches the listener
                // here instead of staying inside the executor's unread Future.
                taskListener.onError()
            }
        }
    }

    companion object {
        /**
         * One cached pool is shared by all GetAdModelTask instances; idle threads are reused, and
         * a new thread is created whenever all are busy.
         */
        val executorService = Executors.newCachedThreadPool()

        /**
         * Does a blocking HTTP GET and returns the body with its line breaks removed, because
         * readLine strips them. An error status makes inputStream throw, and disconnect runs on
         * both the success and the failure path.
         */
        fun downloadUrlGet(url: String): String {
            val myUrl = URL(url)
            val urlConnection = myUrl.openConnection() as HttpURLConnection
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

        fun parseJsonObject(jsonObject: JSONObject): AdNet {
            // isNull is true for both a missing id and a JSON null, and either case counts as no
            // ad.
            if (jsonObject.isNull("id")) {
                throw Exception("NO AD")
            } else {
                // getLong and getString throw JSONException when a key is missing or cannot be
                // converted, and that also ends in onError.
                val type = jsonObject.getLong("netType")
                val format = jsonObject.getLong("format")
                var id = jsonObject.getString("id")
                // This fixed id is swapped for one fixed id when format is 1 and for another when
                // format is 4; with any other format it stays unchanged.
                if ("ca-app-pub-3940256099942544/2247696110" == id && format.toInt() == 1) {
                    id = "ca-app-pub-3940256099942544/5224354917"
                }
                if ("ca-app-pub-3940256099942544/2247696110" == id && format.toInt() == 4) {
                    id = "ca-app-pub-3940256099942544/9257395921"
                }
                val frequency = jsonObject.getLong("frequency")
                // An unknown netType or format number falls back to Custom instead of failing.
                return AdNet(
                    NetType.entries.firstOrNull { it.type == type.toInt() } ?: NetType.Custom,
                    AdFormat.entries.firstOrNull { it.format == format.toInt() }
                        ?: AdFormat.Custom, id, frequency
                )
            }
        }
    }

    /**
     * Both methods are invoked on an executor thread, not on the thread that called execute.
     */
    interface GetAdModelTaskListener {
        fun onSuccess(adNet: AdNet)
        fun onError()
    }

}
