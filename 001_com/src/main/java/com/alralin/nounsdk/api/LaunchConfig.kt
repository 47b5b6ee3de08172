/*
 * Picks where the SDK opens: the main page, or a drama detail page at an episode index (default
 * 1).
 */
package com.alralin.nounsdk.api

data class LaunchConfig(
    val target: Int = LAUNCH_TARGET_MAIN,
    val dramaId: Long,
    val dramaIndex: Int = 1
) {
    companion object {
        // 跳转到主页的启动器
        const val LAUNCH_TARGET_MAIN = 0
        // 跳转到短剧详情页的启动器
        const val LAUNCH_TARGET_DRAMA_DETAIL = 1
    }
}
