package com.bytedance.ug.sdk.luckycat.api.new_pendant

/**
 * A pendant whose content the page asks to reload (on resume, after a reward).
 */
interface IRefreshable {
    fun refresh()
}
