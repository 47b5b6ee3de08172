/*
 * The precreate answer is fixed when the object is built; a different value needs a new instance,
 * while the TTWebView answer never changes.
 */
package com.alralin.nounsdk.proguard.jsbridge

import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatWebviewConfig

/**
 * WebView 配置：不使用 TTWebView，是否预创建由宿主配置决定
 */
class WebviewConfigImpl(private val needPrecreate: Boolean) : ILuckyCatWebviewConfig {
    override fun enableTTwebview(): Boolean = false

    override fun isNeedPrecreate(): Boolean = needPrecreate
}
