package com.android.ttcjpaysdk.base.service.bean

import org.json.JSONObject

/**
 * The "new_cjpay_host_domain" setting: the host domain the pay requests reuse, if any.
 */
class ReuseHostDomain {
    @JvmField
    var host_domain: String = ""

    companion object {
        /** Bad or empty JSON gives an empty domain. */
        @JvmStatic
        fun fromJson(json: String?): ReuseHostDomain {
            val bean = ReuseHostDomain()
            if (json.isNullOrEmpty()) {
                return bean
            }
            try {
                bean.host_domain = JSONObject(json).optString("host_domain")
            } catch (e: Exception) {
            }
            return bean
        }
    }
}
