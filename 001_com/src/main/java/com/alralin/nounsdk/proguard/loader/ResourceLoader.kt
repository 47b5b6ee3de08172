/*
 * The offline resource cache keeps one in-memory index per type, read lazily from index.json and
 * rewritten after every change. A single-thread executor runs the updates in order, and each one
 * fetches the manifest, downloads the files it needs and prunes the entries it no longer lists. A
 * read-write lock separates the load lookups from the commit steps, so a file swap or a prune is
 * never seen half done. Downloads go to a .tmp file first.
 */
package com.alralin.nounsdk.proguard.loader

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import com.alralin.nounsdk.proguard.loaderconfig.ResourceLoaderConfig
import com.alralin.nounsdk.proguard.loadermodel.ResourceEntry
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Offline cache of the task pages' files (media, css, js). update() asks the host for the manifest
 * of each type (GET {host}/luckycat/resource/manifest?name=&type=&version=, answering
 * {"data":{"resources":[{"resource","version","size","url"}]}}), downloads what is new or changed
 * into the cache folder and drops what the manifest no longer lists; load() finds the cached files
 * of one type. Updates run one at a time on a background thread.
 */
class ResourceLoader private constructor(
    context: Context,
    private val config: ResourceLoaderConfig
) {
    /**
     * Each type gets a subfolder here holding its files and its index.json, and different config
     * names keep separate caches.
     */
    private val root = File(context.applicationContext.cacheDir, "lizard/" + config.name)
    /**
     * load takes the read lock. Only the commit of a download and the prune take the write lock;
     * the manifest fetch and the download itself run outside it.
     */
    private val lock = ReentrantReadWriteLock()
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "lizard-" + config.name) }
    /**
     * Maps type to (resource path to entry). The inner maps are live and are changed in place
     * under the write lock.
     */
    private val index = HashMap<String, MutableMap<String, ResourceEntry>>()

    fun update(types: List<String>, callback: ResourceCallback?) {
        executor.execute {
            for (type in types) {
                // Each type is handled on its own, so an exception reports CODE_IO and the loop
                // goes on to the next type.
                try {
                    updateType(type, callback)
                } catch (t: Throwable) {
                    log(6, "update $type failed", t)
                    callback?.onError(ResourceError(ResourceError.CODE_IO, t.message))
                }
            }
        }
    }

    /** The cached entries of [type] that the request matches; empty when none (or while an update holds the cache longer than the timeout). */
    fun load(type: String, request: ResourceRequest): List<ResourceEntry> {
        val read = lock.readLock()
        // If the write lock is held past config.timeout (500 ms by default), the lookup returns an
        // empty list rather than waiting.
        if (!read.tryLock(config.timeout, TimeUnit.MILLISECONDS)) return emptyList()
        try {
            // An entry whose file is gone from disk is left out even though it is still in the
            // index.
            return entriesOf(type).values.filter { request.matches(it) && it.cacheFile.isFile }
        } finally {
            read.unlock()
        }
    }

    private fun updateType(type: String, callback: ResourceCallback?) {
        // With the default name and an empty version, the query reads
        // name=default&type=js&version= for the type "js".
        val url = Uri.parse(config.hostAdapter.getHost() + MANIFEST_PATH).buildUpon()
            .appendQueryParameter("name", config.name)
            .appendQueryParameter("type", type)
            .appendQueryParameter("version", config.version)
            .build().toString()
        val content = config.hostAdapter.fetchContent(url)
        // An empty or malformed manifest ends this type before pruning, so its cache and index
        // stay as they were.
        if (content.isEmpty()) {
            callback?.onError(ResourceError(ResourceError.CODE_MANIFEST_EMPTY, "empty manifest"))
            return
        }
        val resources = try {
            JSONObject(content).getJSONObject("data").getJSONArray("resources")
        } catch (e: Exception) {
            callback?.onError(ResourceError(ResourceError.CODE_MANIFEST_BAD, e.message))
            return
        }
        val dir = File(root, type).apply { mkdirs() }
        // Every valid path is listed here, including those skipped as up to date, so pruning keeps
        // them.
        val listed = HashSet<String>()
        for (i in 0 until resources.length()) {
            val item = resources.optJSONObject(i) ?: continue
            val resource = item.optString("resource")
            val fileUrl = item.optString("url")
            // Items without a resource or url are not listed, so a cached entry with that path is
            // pruned.
            if (resource.isEmpty() || fileUrl.isEmpty()) continue
            listed.add(resource)
            val entry = ResourceEntry(
                resource, item.optString("version"), item.optLong("size", -1L), fileUrl,
                File(dir, resource.trim('/').replace('/', '_'))
            )
            val cached = entriesOf(type)[resource]
            // Only an equal version string together with an existing file skips the download; a
            // deleted file is downloaded again.
            if (cached != null && cached.version == entry.version && cached.cacheFile.isFile) continue
            download(type, entry, callback)
        }
        write {
            val entries = entriesOf(type)
            // An empty resources array removes every cached file of the type. The index is saved
            // even when nothing was removed.
            entries.keys.filter { it !in listed }.forEach { entries.remove(it)?.cacheFile?.delete() }
            saveIndex(type, entries)
        }
    }

    private fun download(type: String, entry: ResourceEntry, callback: ResourceCallback?) {
        callback?.onDownloadStart(entry)
        val start = SystemClock.elapsedRealtime()
        // Writing beside the final file means a partial or failed download never replaces the
        // cached copy, whose old entry stays in place.
        val tmp = File(entry.cacheFile.path + ".tmp")
        val ok = try {
            FileOutputStream(tmp).use { config.hostAdapter.downloadResource(entry.url, it) }
        } catch (e: Exception) {
            log(6, "download ${entry.url} failed", e)
            false
        }
        val code = when {
            !ok -> DownloadResult.CODE_DOWNLOAD_FAILED
            // For example, a manifest size of 1024 with 1000 bytes written gives
            // CODE_SIZE_MISMATCH, and the tmp file is deleted.
            entry.size >= 0 && tmp.length() != entry.size -> DownloadResult.CODE_SIZE_MISMATCH
            else -> DownloadResult.CODE_SUCCESS
        }
        if (code == DownloadResult.CODE_SUCCESS) {
            // The delete, rename and index change happen under the write lock, so load never sees
            // the file missing partway through the swap.
            write {
                entry.cacheFile.delete()
                tmp.renameTo(entry.cacheFile)
                entriesOf(type)[entry.resource] = entry
                saveIndex(type, entriesOf(type))
            }
        } else {
            tmp.delete()
        }
        log(3, "download ${entry.resource} code=$code", null)
        // The duration includes the commit step.
        callback?.onDownloadFinish(DownloadResult(code, entry, SystemClock.elapsedRealtime() - start))
    }

    private fun <T> write(block: () -> T): T {
        val w = lock.writeLock()
        w.lock()
        try {
            return block()
        } finally {
            w.unlock()
        }
    }

    private fun entriesOf(type: String): MutableMap<String, ResourceEntry> = synchronized(index) {
        // The lock on index makes the first access to a type read its index.json only once; later
        // calls get the same map.
        index.getOrPut(type) { readIndex(type) }
    }

    private fun readIndex(type: String): MutableMap<String, ResourceEntry> {
        val map = HashMap<String, ResourceEntry>()
        val file = File(File(root, type), INDEX)
        // With no index file the map is empty, so everything the manifest lists is downloaded.
        if (!file.isFile) return map
        try {
            val json = JSONObject(file.readText())
            for (key in json.keys()) {
                val o = json.getJSONObject(key)
                map[key] = ResourceEntry(
                    key, o.optString("version"), o.optLong("size", -1L), o.optString("url"),
                    File(File(root, type), o.optString("file"))
                )
            }
        } catch (e: Exception) {
            // A malformed index is logged as a warning, and the entries parsed before the error
            // are kept.
            log(5, "bad index of $type", e)
        }
        return map
    }

    private fun saveIndex(type: String, entries: Map<String, ResourceEntry>) {
        val json = JSONObject()
        entries.values.forEach {
            json.put(it.resource, JSONObject().put("version", it.version).put("size", it.size)
                .put("url", it.url).put("file", it.cacheFile.name))
        }
        File(root, type).mkdirs()
        // Only the file name is stored; readIndex rebuilds the path under root/type.
        File(File(root, type), INDEX).writeText(json.toString())
    }

    private fun log(level: Int, message: String, t: Throwable?) {
        config.hostAdapter.log(level, message, t)
    }

    companion object {
        const val MANIFEST_PATH = "/luckycat/resource/manifest"
        private const val INDEX = "index.json"

        /**
         * Each call makes a new loader with its own executor, lock and index.
         */
        @JvmStatic
        fun create(context: Context, config: ResourceLoaderConfig): ResourceLoader = ResourceLoader(context, config)
    }
}
