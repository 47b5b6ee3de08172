package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.view.View

/** A pendant handed to the host through IPendantViewCreatedCallback. */
interface IPendantView {
    val view: View

    fun refresh() {}

    fun destroy() {}
}
