package com.alralin.nounsdk.proguard.lifecycle

import com.bytedance.sdk.dp.IDPWidget
import com.alralin.nounsdk.core.center.DramaCenterFragment
import com.alralin.nounsdk.core.center.DramaFeedFragment

/**
 * Widget 工厂
 * 负责创建短剧 Widget：
 * - DramaCenterFragment
 * - DramaFeedFragment
 */
object WidgetFactory {

    /**
     * 创建 DramaCenterFragment Widget
     */
    fun createPrimaryWidget(): IDPWidget = DramaCenterFragment()

    /**
     * 创建 DramaFeedFragment Widget
     */
    fun createSecondaryWidget(): IDPWidget = DramaFeedFragment()
}
