/*
 * Keeps an in-memory history of dramas keyed by id, newest last, and a per-drama unlock index, and
 * mirrors both to the drama preferences as JSON through TTExecutor tasks. loadAsync fills both
 * maps from the stored strings. A save keeps an entry only when its actionTime is later than the
 * one already held, and every change queues a task that rewrites the whole stored value.
 * resolveUnlockIndex merges stored, caller and history indexes, then aligns the result to a step.
 */
package com.alralin.nounsdk.core

import android.util.Log
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.utils.SP
import com.bytedance.sdk.dp.utils.thread.TTExecutor
import com.bytedance.sdk.dp.utils.thread.TTRunnable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

object NounDramaManager {
    private val prefs = SP.drama()

    //key is drama id
    private val unlockMap = mutableMapOf<Long, Int>()
    /**
     * Insertion order is the history order, and getRecentDramas reads it from the end, so the last
     * entry counts as the most recent.
     */
    private val dramaHistoryMap = LinkedHashMap<Long, DPDrama>()

    /**
     * Atomic, so the flag can be set and read from any thread without taking the object lock.
     */
    private var played = AtomicBoolean(false)

    fun loadAsync() {
        TTExecutor.get().executeDefaultTask(LoadLocalDataTask())
    }

    private fun readLocalData() {
        Log.d("NounDramaManager", "read local drama data start")
        val historyLocalJson = prefs.getString("drama_history")
        Log.d("NounDramaManager", "historyLocalJson = $historyLocalJson")
        // Clearing first means a missing or malformed stored string leaves an empty history, since
        // the parse error is swallowed.
        dramaHistoryMap.clear()
        try {
            val jsonArray = JSONArray(historyLocalJson)
            for (i in 0 until jsonArray.length()) {
                jsonArray.optJSONObject(i)?.let {
                    val drama = it.fromJson()
                    dramaHistoryMap[drama.id] = drama
                }
            }
        } catch (_: Exception) {
        }
        val unlockJson = prefs.getString("drama_unlock")
        Log.d("NounDramaManager", "unlockJson = $unlockJson")
        unlockMap.clear()
        try {
            val jsonObject = JSONObject(unlockJson)
            jsonObject.keys().forEach {
                val value = jsonObject.optInt(it, 0)
                // Keys are decimal drama ids as SaveUnlockTask writes them; a key that fails to
                // parse throws and ends the loop, keeping the entries read so far.
                val key = it.toString().toLong()
                unlockMap[key] = value
            }
        } catch (_: Exception) {
        }
    }

    @Synchronized
    fun saveDrama(drama: DPDrama) {
        if (drama.id <= 0) {
            return
        }
        if (isStale(drama)) {
            return
        }
        // Removing before re-inserting moves an existing id to the end of the LinkedHashMap,
        // marking it newest; a plain put would leave it at its old position.
        dramaHistoryMap.remove(drama.id)
        dramaHistoryMap[drama.id] = drama
        persistHistory()
    }

    @Synchronized
    fun saveDramas(dramaList: List<DPDrama>) {
        if (dramaList.isEmpty()) {
            return
        }
        for (it in dramaList) {
            // An invalid or stale item is skipped; the items after it are still saved.
            if(it.id <= 0) {
                continue
            }
            if(isStale(it)) {
                continue
            }
            // Unlike saveDrama, a plain put keeps an existing key's position; sortHistory then
            // reorders everything by actionTime.
            dramaHistoryMap[it.id] = it
        }
        sortHistory()
        persistHistory()
    }

    /**
     * Rebuilds the map in ascending actionTime order, so the latest action ends up last;
     * sortedWith is stable, so ties keep their previous relative order.
     */
    private fun sortHistory() {
        val sorted = dramaHistoryMap.toList()
            .sortedWith(DramaActionTimeComparator())
        dramaHistoryMap.clear()
        sorted.forEach {
            dramaHistoryMap[it.first] = it.second
        }
    }

    private class DramaActionTimeComparator : Comparator<Pair<Long, DPDrama>> {
        override fun compare(o1: Pair<Long, DPDrama>, o2: Pair<Long, DPDrama>): Int {
            return (o1.second.actionTime).compareTo(o2.second.actionTime)
        }
    }

    private fun getDrama(id: Long): DPDrama? {
        return dramaHistoryMap[id]
    }

    /**
     * Walks from newest to oldest and stops once count items are collected. A count of zero or
     * less never matches the size after an add, so every entry is returned. Example: entries A, B,
     * C with count 2 give C, B.
     */
    fun getRecentDramas(count: Int): List<DPDrama> {
        val result = mutableListOf<DPDrama>()
        // listIterator(size) puts the cursor after the last element, so the first previous()
        // returns the newest entry.
        val values = dramaHistoryMap.iterator().asSequence().toMutableList().listIterator(dramaHistoryMap.size)
        while (values.hasPrevious()) {
            result.add(values.previous().value)
            if (result.size == count) {
                break
            }
        }
        return result
    }

    fun getAllDramas(): List<DPDrama> {
        // Relies on a count of 0 never stopping the loop, so all entries come back newest first.
        return getRecentDramas(0)
    }

    fun getHistoryItem(drama: DPDrama): DPDrama? {
        return getDrama(drama.id)
    }

    private fun persistHistory() {
        // The task reads the map when it runs, not when it is queued, holding the same lock as
        // the saves, so a save on the caller's thread never changes the map while it is read.
        TTExecutor.get().executeDefaultTask(SaveHistoryTask())
    }

    /**
     * An id not yet in the history is never stale. Example: with a stored actionTime of 100, an
     * incoming 100 is skipped and an incoming 101 is saved.
     */
    private fun isStale(drama: DPDrama): Boolean {
        return getDrama(drama.id)?.let {
            return it.actionTime >= drama.actionTime
        } ?: false
    }

    private class LoadLocalDataTask : TTRunnable() {
        override fun run() {
            readLocalData()
        }
    }

    private class SaveHistoryTask : TTRunnable() {
        override fun run(): Unit = synchronized(NounDramaManager) {
            val jsonArray = JSONArray()
            dramaHistoryMap.iterator().forEach {
                val json = it.value.toJson()
                jsonArray.put(json)
            }
            // Each entry goes through toJson, so only the fields that toJson writes are stored.
            prefs.put("drama_history", jsonArray.toString())
            Log.d("NounDramaManager", "Drama history has been updated, map = $dramaHistoryMap")
        }
    }

    private class SaveUnlockTask : TTRunnable() {
        override fun run() {
            // Each entry is written as the drama id string mapped to its int index, the form
            // readLocalData parses back.
            val jsonObject = JSONObject()
            unlockMap.iterator().forEach {
                try {
                    jsonObject.put(it.key.toString(), it.value)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            prefs.put("drama_unlock", jsonObject.toString())
        }
    }

    private fun persistUnlocks() {
        TTExecutor.get().executeDefaultTask(SaveUnlockTask())
    }

    /**
     * Worked example: stored 3, sp_index 2, history index 7, from_position 3. max gives 3, the
     * history index raises it to 7, then dx is 5 and d is 2, so current becomes 7 - 2 + 3 = 8;
     * since 8 differs from 3, the result is saved and returned.
     */
    private fun resolveUnlockIndex(id: Long, sp_index: Int, from_position: Int): Int {
        //从 unlockMap 啊取解锁进度, 如果还没有, 取 sp_index 和 0 中的较大值,
        //如果有，与 sp_index 比较, 取较大的
        val stored = unlockMap[id]
            ?: if (sp_index >= 0) {
                var v = sp_index
                unlockMap[id] = v
                // A first-time value is stored and persisted at once, even though the steps below
                // may replace it.
                setUnlockIndex(id, v)
                v
            } else {
                setUnlockIndex(id, 0)
                0
            }
        var current = max(stored, sp_index)
        //根据 from_position 解析下一个解锁点, 如果解锁点小于 getIndex(), 直为 getIndex()
        val dramaIndex = getDrama(id)?.index ?: 0
        if (dramaIndex > current) {
            current = dramaIndex
        }
        //根据 from_position 对齐解锁起点
        if (from_position > 0 && current > sp_index) {
            val dx = current - sp_index
            val d = dx % from_position
            if (d != 0) {
                current = current - d + from_position
            }
        }
        // Writes only when the aligned value differs from the stored one, so a repeat call with
        // the same inputs queues no save.
        if(stored != current) {
            setUnlockIndex(id, current)
        }
        return current
    }

    /**
     * Memory is updated at once, and a task that rewrites all unlock data is queued.
     */
    fun setUnlockIndex(id: Long, index: Int) {
        unlockMap[id] = index
        persistUnlocks()
    }

    fun resolveUnlockIndex(drama: DPDrama, spIndex: Int, fromPosition: Int): Int {
        return resolveUnlockIndex(drama.id, spIndex, fromPosition)
    }

    /**
     * Missing keys fall back to the defaults of JSONObject's opt methods, 0 or an empty string;
     * actionTime is not read.
     */
    fun JSONObject.fromJson(): DPDrama {
        val dpDrama = DPDrama()
        dpDrama.id = optLong("drama_id")
        dpDrama.title = optString("title")
        dpDrama.index = optInt("index")
        dpDrama.status = optInt("status")
        dpDrama.total = optInt("total")
        dpDrama.coverImage = optString("cover_image")
        dpDrama.scriptAuthor = optString("script_author")
        dpDrama.scriptName = optString("script_name")
        dpDrama.type = optString("type")
        dpDrama.desc = optString("desc")
        return dpDrama
    }

    /**
     * A field is set only when its value has exactly the expected boxed type; for example, an
     * Integer under drama_id fails the Long cast and leaves id unset.
     */
    fun Map<String, Any>.fromMap(): DPDrama {
        val dpDrama = DPDrama()
        (this.get("drama_id") as? Long)?.let { dpDrama.id = it }
        (this.get("title") as? String)?.let { dpDrama.title = it }
        (this.get("index") as? Int)?.let { dpDrama.index = it }
        (this.get("status") as? Int)?.let { dpDrama.status = it }
        (this.get("total") as? Int)?.let { dpDrama.total = it }
        (this.get("cover_image") as? String)?.let { dpDrama.coverImage = it }
        (this.get("script_author") as? String)?.let { dpDrama.scriptAuthor = it }
        (this.get("script_name") as? String)?.let { dpDrama.scriptName = it }
        (this.get("type") as? String)?.let { dpDrama.type = it }
        (this.get("desc") as? String)?.let { dpDrama.desc = it }
        return dpDrama
    }

    /**
     * Writes the same keys that fromJson reads; actionTime is not included.
     */
    fun DPDrama.toJson(): JSONObject {
        val json = JSONObject()
        json.put("drama_id", this.id)
        json.put("title", this.title)
        json.put("index", this.index)
        json.put("status", this.status)
        json.put("total", this.total)
        json.put("type", this.type)
        json.put("desc", this.desc)
        json.put("cover_image", this.coverImage)
        json.put("script_author", this.scriptAuthor)
        json.put("script_name", this.scriptName)
        return json
    }

    fun setPlayed(played: Boolean) {
        this.played.set(played)
    }

    fun hasPlayed() : Boolean {
        return this.played.get()
    }
}
