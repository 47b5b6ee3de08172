package com.alralin.nounsdk.proguard.loaderconfig

import java.io.OutputStream

/**
 * What the resource loader needs from its host: the server, a text fetch, a file download and a log.
 */
interface ResourceHostAdapter {
    fun getHost(): String

    /** The body of a GET, "" on failure. */
    fun fetchContent(url: String): String

    /** Writes the file at url into outputStream; false on failure. */
    fun downloadResource(url: String, outputStream: OutputStream): Boolean

    /** level is an android.util.Log priority. */
    fun log(level: Int, message: String?, throwable: Throwable?)
}
