/*
 * Loads the drama center's data through DramaRequester and pushes each result to the view, with
 * every callback tolerating a null mView. History and categories are one-shot loads. Drama lists
 * are paged per category, and page, isLoading and isHasMore are shared across calls, so only one
 * page request runs at a time and paging stops once no more pages are reported.
 */
package com.alralin.nounsdk.core.center

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.core.NounDramaManager
import com.alralin.nounsdk.core.center.DramaCenterContract.DramaCenterPresenterApi
import com.alralin.nounsdk.core.center.DramaCenterContract.DramaCenterView
import com.alralin.nounsdk.proguard.config.PagePendantLoader
import com.alralin.nounsdk.proguard.config.PendantRefreshCallback
import com.alralin.nounsdk.proguard.config.SettingsManager
import com.alralin.nounsdk.proguard.config.StringListCallback
import com.alralin.nounsdk.proguard.reward3.DpSdkStarter

class DramaCenterPresenter : PresenterAbstract<DramaCenterView>(), DramaCenterPresenterApi {
    /**
     * Latest ordered tab list; only a non-empty server list that has been ordered replaces it,
     * while empty or failed loads leave it as it was.
     */
    val categories: ArrayList<String> = ArrayList<String>()
    private var page = 0
    private var isLoading = false
    /**
     * Starts true so the first non-refresh load is allowed; once it is false, only a refresh can
     * load again.
     */
    private var isHasMore = true

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun isHasMore(): Boolean {
        return isHasMore
    }

    fun setHasMore(hasMore: Boolean) {
        isHasMore = hasMore
    }

    fun loadHistory() {
        val historyCallback: IDPWidgetFactory.DramaCallback? = object : IDPWidgetFactory.DramaCallback {
            override fun onError(code: Int, msg: String?) {
            }

            // Only non-empty history is shown and saved through NounDramaManager; errors and empty
            // results are ignored.
            override fun onSuccess(dramaList: List<DPDrama>?, extraMap: MutableMap<String, Any>?) {
                if (dramaList != null && dramaList.size > 0) {
                    if (mView != null) {
                        mView?.showDramas(dramaList)
                    }
                    NounDramaManager.saveDramas(dramaList)
                }
            }
        }
        DramaRequester.requestDramaHistory(historyCallback)
    }

    fun loadCategories() {
        val categoryCb: IDPWidgetFactory.DramaCategoryCallback? = object : IDPWidgetFactory.DramaCategoryCallback {
            override fun onSuccess(categoryList: List<String>?) {
                if (categoryList != null && categoryList.size > 0) {
                    // 自定义分类排序
                    DramaCategoryOrder.loadOrderedCategories(categoryList, object : CategoryCallback {
                        override fun onCategories(list: List<String>) {
                            // Clearing before adding makes a reload replace the tabs rather than
                            // append to them.
                            categories.clear()
                            categories.addAll(list)
                            if (mView != null) {
                                mView?.showCategories(list)
                            }
                        }
                    })
                } else {
                    // An empty server list shows no tabs at all, not even the built-ins that
                    // DramaCategoryOrder would add.
                    if (mView != null) {
                        mView?.showCategories(ArrayList<String>())
                    }
                }
            }

            override fun onError(code: Int, msg: String?) {
                if (mView != null) {
                    mView?.showCategories(ArrayList<String>())
                }
            }
        }
        DramaRequester.requestCategories(categoryCb)
    }

    /**
     * 加载短剧
     *
     * @param category 分类名
     * @param refresh  是否刷新
     */
    fun loadDramas(category: String?, refresh: Boolean) {
        // Ignores calls while a page is in flight, non-refresh calls after the last page, and
        // empty categories; none of these change page.
        if (isLoading) {
            return
        }
        if (!refresh && !isHasMore()) {
            return
        }
        if (category == null || category.isEmpty()) {
            return
        }
        // Refresh resets before the increment, so requests are 1-based: a refresh asks for page 1,
        // and each later call asks for 2, 3 and so on.
        if (refresh) {
            page = 0
        }
        ++page
        this.setLoading(true)

        // Before every request, refresh or not, the top skit ids from settings are written into
        // the SDK's internal settings under "noun_top_skit_ids".
        val skitIds = SettingsManager.settings.skitIdList
        // 转成字符串并去重
        val dramaIDs = skitIds.map { it.toInt().toString() }.toSet().toList()
        // 写进 settings
        DpSdkStarter.internalSettings.put("noun_top_skit_ids", dramaIDs)

        val cb: IDPWidgetFactory.DramaCallback? = object : IDPWidgetFactory.DramaCallback {
            override fun onError(code: Int, msg: String?) {
                // Both branches clear isLoading, which is what lets the next load through; on
                // error the view gets an empty page with the current hasMore.
                setLoading(false)
                if (mView != null) {
                    mView?.showDramaPage(refresh, isHasMore(), ArrayList<DPDrama>())
                }
            }

            override fun onSuccess(dramaList: List<DPDrama>?, extraMap: MutableMap<String, Any>?) {
                setLoading(false)
                // A missing or non-Boolean "hash_more" entry counts as more pages; "热门" is forced
                // to false, so it never loads a second page.
                setHasMore(extraMap?.get("hash_more") as? Boolean ?: true)
                if (category == "热门") {
                    setHasMore(false)
                }
                // Null or empty lists still reach the view, as an empty page.
                if (dramaList != null && dramaList.size > 0) {
                    if (mView != null) {
                        mView?.showDramaPage(refresh, isHasMore(), dramaList)
                    }
                } else {
                    if (mView != null) {
                        mView?.showDramaPage(refresh, isHasMore(), ArrayList<DPDrama>())
                    }
                }
            }
        }
        if (category == "推荐") {
            DramaRequester.requestRecommendDrama(page, cb)
        } else if (category == "热门") {
            DramaRequester.requestHotDrama(page, cb)
        } else {
            DramaRequester.requestDramaByCategory(category, page, cb)
        }
    }

    fun loadHomePendants() {
        PagePendantLoader.fetchPageSettings("home_page", object : StringListCallback {
            override fun onSuccess(pendantKeys: List<String>) {
                // Keys come from "home_page", but the pendants are created for "drama_center";
                // with no view attached, createPendants gets a null Activity.
                PagePendantLoader.createPendants(mView?.getHostActivity(), "drama_center", pendantKeys, object : PendantRefreshCallback {
                    override fun onUpdate(pendantList: List<IPendantView>, refreshable: List<IRefreshable>) {
                        mView?.showPendants(pendantList, refreshable)
                    }
                })
            }

            override fun onFailure() {
                Logger.d("GetPagePendantRequest onFailed")
            }
        })
    }

}
