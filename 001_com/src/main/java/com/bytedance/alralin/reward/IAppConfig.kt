/*
 * Defines settings a host can override for versions and for request and event extras. Each
 * property is open with a default getter, so a subclass overrides only what it needs.
 */
package com.bytedance.alralin.reward

import org.json.JSONObject

abstract class IAppConfig {

    /**
     * 版本号，对应app中的VERSION_CODE
     */
    open val mediaVersionCode: String
        get() = ""

    /**
     * 版本名称，对应app中的VERSION_NAME
     */
    open val mediaVersionName: String
        get() = ""

    /**
     * 请求参数，extra域，json格式
     */
    open val extraQuery: JSONObject?
        get() = null

    /**
     * 请求参数，extra域，map格式
     */
    open val extraConfig: Map<String, Any>?
        get() = null

    /**
     * 激励中心事件，宿主定制的name值
     */
    open val eventTag: String?
        get() = null

    /**
     * 激励中心事件，宿主额外想上报的参数
     */
    open val extraEventParams: Map<String, Any>?
        get() = null

}
