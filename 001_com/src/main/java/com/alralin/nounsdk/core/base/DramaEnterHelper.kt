package com.alralin.nounsdk.core.base

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bytedance.sdk.dp.DPDrama
import com.alralin.nounsdk.core.NounDramaManager
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.activity.NounDramaHistoryActivity
import com.alralin.nounsdk.core.activity.NounDramaSearchActivity
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.core.view.detail.DramaDetailConfig
import com.alralin.nounsdk.proguard.bus.EventBus as NounEventBus
import com.alralin.nounsdk.proguard.event.ProfileEvent
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder

import java.net.URLDecoder

object DramaEnterHelper {
    fun openDramaHistory() {
        // Returns without doing anything when AppContextHolder holds no context; the intent
        // carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-activity
        // context.
        val intent = Intent(AppContextHolder.context ?: return, NounDramaHistoryActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextHolder.context?.apply {
            startActivity(intent)
        }
    }

    fun openDramaDetail(drama: DPDrama, enterFrom: String, category: String = "") {
        val config = DramaDetailConfig(drama, enterFrom, category)
        NounDramaDetailActivity.launch(config)
    }

    fun openDramaSearch() {
        val intent = Intent(AppContextHolder.context ?: return, NounDramaSearchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextHolder.context?.apply {
            startActivity(intent)
        }
    }

    /**
     * Opens the page named by a sslocal://noun link. Returns false when the url is not such
     * a link or the drama it points to cannot be resolved.
     */
    fun handleUrl(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        // Only this scheme and authority count; for them the method returns true even when the
        // path or type is unrecognised and nothing opens.
        if (uri.scheme == "sslocal" && uri.authority == "noun") {
            val params = mutableMapOf<String, String?>()
            uri.queryParameterNames.forEach {
                params[it] = uri.getQueryParameter(it)
            }
            when (uri.path) {
                "/home" -> {
                    val intent = Intent(context, HomeActivity::class.java)
                    intent.putExtra("tab", params["tab"])
                    // category is URL-decoded; a decoding error is swallowed by runCatching, and
                    // an empty result is left out, so HomeActivity then gets only the tab extra.
                    params["category"]?.also { category ->
                        runCatching {
                            val realCategory = URLDecoder.decode(category, "UTF-8")
                            if (!realCategory.isNullOrEmpty()) {
                                intent.putExtra("category", realCategory)
                            }
                        }
                    }
                    context.startActivity(intent)
                }
                "/drama/detail" -> {
                    when (params["type"]) {
                        "spec" -> {
                            val drama = DPDrama()
                            // Example: ?type=spec&drama_id=42 gives id 42, index 1 and enter_from
                            // "unknown"; a missing drama_id returns false without opening
                            // anything.
                            drama.id = params["drama_id"]?.toLong() ?: return false
                            drama.index = params["drama_index"]?.toInt() ?: 1
                            openDramaDetail(drama, params["enter_from"] ?: "unknown")
                        }
                        "latest" -> {
                            // latest opens the first drama in the manager's list and returns false
                            // when that list is null or empty.
                            val drama = NounDramaManager.getAllDramas()
                            if (drama.isNullOrEmpty()) return false
                            openDramaDetail(
                                drama[0], params["enter_from"] ?: "unknown"
                            )
                        }
                    }
                }
                "/drama/search" -> {
                    val intent = Intent(context, NounDramaSearchActivity::class.java)
                    context.startActivity(intent)
                }
                "/drama/profile" -> {
                    // The profile link opens nothing here; it only posts a ProfileEvent on the
                    // SDK's event bus.
                    NounEventBus.getInstance().post(ProfileEvent())
                }
            }
            return true
        }
        return false
    }
}
