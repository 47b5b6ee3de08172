/*
 * Carries two loading settings as public Java fields: loading_time_out defaults to 15 and the
 * auto-close flag defaults to false.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable
import kotlin.jvm.JvmField

class CJPayLoadingConfig constructor(
    @JvmField
    var loading_time_out: Int = 15,
    @JvmField
    var is_ecommerce_douyin_loading_auto_close: Boolean = false
) : CJPayObject, Serializable
