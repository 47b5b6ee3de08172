package com.bytedance.ug.sdk.luckycat.impl.browser

/**
 * A native ad the page asks to lay over itself: the ad slot, the page's id for the view, "show" or
 * "destroy", where it goes (width, height, x, y) and its corner radii (top-left, top-right,
 * bottom-right, bottom-left).
 */
class RenderObject(
    var ad_rit: String?,
    val view_id: String,
    val action: String,
    val bounds: List<Float>,
    val corners: List<Int>
) {
    /**
     * Told how it went: code 1 shown or dismissed, 2 load/render error (with the ad's code and
     * message), 3 the container failed, 4 a view with this id is already there.
     */
    interface RenderResultListener {
        fun result(viewId: String, action: String, code: Int, fromCache: Boolean, errorCode: Int = 0, errorMsg: String = "")
    }
}
