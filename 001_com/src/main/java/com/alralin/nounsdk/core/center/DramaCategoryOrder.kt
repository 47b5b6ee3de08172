/*
 * Orders the server's category names for the tabs: two built-ins lead, then known tags in a fixed
 * priority order, then the remaining names in server order. Each candidate is queried once, and
 * the list reaches CategoryCallback only after every query has answered, minus those that returned
 * nothing.
 */
package com.alralin.nounsdk.core.center

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.config.BootSettings

object DramaCategoryOrder {
    private val CATEGORY_TAGS = arrayListOf(
        "战神","逆袭","重生","美女","现言","神豪","赘婿","神医","家庭","暧昧","热血","言情","爱情","乡村"
    )

    fun loadOrderedCategories(list: List<String>?, checkCallback: CategoryCallback) {
        val builtInCategories = arrayListOf("热门", "推荐")
        val sortType = BootSettings.abConfig.tabSortType
        // With tab sort type 2 the built-ins become "推荐", "热门"; any other value keeps "热门" first.
        if (sortType == 2) {
            builtInCategories.reverse()
        }

        // With no server categories nothing is queried, and the callback gets only the two
        // built-ins, synchronously.
        if (list == null || list.isEmpty()) {
            checkCallback.onCategories(builtInCategories)
            return
        }

        val newList = ArrayList(list)
        val finalTagList = arrayListOf<String>()
        for (tag in CATEGORY_TAGS) {
            if (newList.contains(tag)) {
                newList.remove(tag)
                finalTagList.add(tag)
            }
        }

        // Example: server list [言情, 都市, 战神] gives [战神, 言情, 都市]; if only 都市 then returns no dramas,
        // the result is [热门, 推荐, 战神, 言情] (sort type not 2).
        finalTagList.addAll(newList)

        NounLogger.d("category list: $builtInCategories, $finalTagList")

        val finalList = arrayListOf<String>().apply { addAll(builtInCategories) }
        var needQueryCount = finalTagList.size
        val emptyCategories = hashSetOf<String>()

        fun appendCategoryResult(category: String, queryNothing: Boolean) {
            if (queryNothing) {
                emptyCategories.add(category)
            }

            // When the count reaches zero, the filter walks finalTagList, so the order does not
            // depend on which reply came last; built-in names are dropped because they already
            // lead the list.
            needQueryCount--
            if (needQueryCount == 0) {
                finalTagList.filterTo(finalList) { it !in emptyCategories && it !in builtInCategories }
                checkCallback.onCategories(finalList)
            }
        }

        // Query each category once; categories that return no dramas are left out
        for (category in finalTagList) {
            val callback = object : IDPWidgetFactory.DramaCallback {
                override fun onError(code: Int, msg: String?) {
                    // A failed query counts as non-empty, so that category stays in the list.
                    appendCategoryResult(category, false)
                }

                override fun onSuccess(dataList: List<DPDrama>?, info: MutableMap<String, Any>?){
                    appendCategoryResult(category, dataList == null || dataList.isEmpty())
                }
            }

            if (category == "推荐") {
                DramaRequester.requestRecommendDrama(0, callback)
            } else if (category == "热门") {
                DramaRequester.requestHotDrama(0, callback)
            } else {
                DramaRequester.requestDramaByCategory(category, 0, callback)
            }
        }
    }
}
