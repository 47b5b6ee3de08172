package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * One agreement shown before a card or sign action: its group (the agreements are listed by
 * group), title and page.
 */
class CJPayCardProtocolBean : CJPayObject, Serializable {
    @JvmField
    var group: String = ""
    @JvmField
    var name: String = ""
    @JvmField
    var template_url: String = ""
}
