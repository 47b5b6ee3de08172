package com.bytedance.ug.sdk.luckycat.api.view

/** Told when a page's view has been shown to the user, with the view that was shown. */
interface IViewExposedListener {
    fun onExpose(view: IExposeView)
}
