/*
 * Declares the page-level operations a bridge module exposes under fixed method names: page
 * visibility events, turning swipe on or off, setting the title, and closing. Parameters are bound
 * either through a flag marker or by argument name.
 */
package com.alralin.nounsdk.proguard.bridge2

import com.alralin.nounsdk.proguard.bridgeannotation.BridgeArg
import com.alralin.nounsdk.proguard.bridgeannotation.BridgeMethod
import com.alralin.nounsdk.proguard.bridgeannotation.BridgeParamFlag
import com.alralin.nounsdk.proguard.page.PageEvent

import org.json.JSONObject

@Deprecated("")
abstract class BridgeApi {
    /**
     * Five of the six methods are marked privilege "public"; setTitle declares no privilege.
     */
    @BridgeMethod(name = "onPageVisible", privilege = "public")
    abstract fun onPageVisible(@BridgeParamFlag event: PageEvent)

    @BridgeMethod(name = "onPageInvisible", privilege = "public")
    abstract fun onPageInvisible(@BridgeParamFlag event: PageEvent)

    @BridgeMethod(name = "setSwipeEnabled", privilege = "public")
    abstract fun setSwipeEnabled()

    @BridgeMethod(name = "setSwipeDisabled", privilege = "public")
    abstract fun setSwipeDisabled()

    /**
     * Two named arguments are bound here: "title" and a separate "__all_params__" object, which
     * may be null.
     */
    @BridgeMethod(name = "setTitle")
    abstract fun setTitle(@BridgeArg(name = "title") title: String, @BridgeArg(name = "__all_params__") totalParams: JSONObject?)

    @BridgeMethod(name = "close", privilege = "public")
    abstract fun close()
}
