package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The explanation behind a payment method's info icon: a title and its paragraphs, or the error
 * the server gave instead.
 */
class IconTips : CJPayObject, Serializable {
    @JvmField
    var title: String = ""
    @JvmField
    var content_list: ArrayList<ContentItem> = ArrayList()
    @JvmField
    var error_code: String = ""
    @JvmField
    var error_message: String = ""

    class ContentItem : CJPayObject, Serializable {
        @JvmField
        var sub_title: String = ""
        @JvmField
        var sub_content: String = ""
    }
}
