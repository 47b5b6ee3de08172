/*
 * Declares the calls a page script may make into the host through the bridge, leaving each body
 * abstract for a subclass; the @MethodOption value names each call, and all but setTitle also mark
 * it public.
 */
package com.bytedance.sdk.empay.proguard.bridge

import com.bytedance.sdk.empay.proguard.annotation2.MethodOption
import com.bytedance.sdk.empay.proguard.annotation2.ParamFlag
import com.bytedance.sdk.empay.proguard.annotation2.ParamOption
import com.bytedance.sdk.empay.proguard.callback.BridgeCallback
import org.json.JSONObject

/**
 * Methods exposed to JS code, each tagged with @MethodOption.
 */
@Deprecated(message = "")
abstract class BridgeModule {

    @MethodOption(value = "close", privilege = "public")
    abstract fun close()

    @MethodOption(value = "onPageVisible", privilege = "public")
    abstract fun onPageVisible(@ParamFlag callback: BridgeCallback)

    @MethodOption(value = "onPageInvisible", privilege = "public")
    abstract fun onPageInvisible(@ParamFlag callback: BridgeCallback)

    @MethodOption(value = "setSwipeEnabled", privilege = "public")
    abstract fun setSwipeEnabled()

    @MethodOption(value = "setSwipeDisabled", privilege = "public")
    abstract fun setSwipeDisabled()

    /**
     * Unlike the other calls, this one sets no privilege; it binds the title parameter by name and
     * also receives the parameter object bound to __all_params__, which may be null.
     */
    @MethodOption(value = "setTitle")
    abstract fun setTitle(@ParamOption(value = "title") title: String, @ParamOption(value = "__all_params__") totalParams: JSONObject?)
}
