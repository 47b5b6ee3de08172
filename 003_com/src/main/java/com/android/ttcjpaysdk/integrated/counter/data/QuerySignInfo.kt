/*
 * Holds the sign query result: protocol group names, protocol beans, amounts, deduct details, the
 * user account and a SignTemplateInfo, all with non-null defaults. getProtocolJsonListByGroup
 * picks the protocol beans of one group and returns each as a JSONObject.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.CJPayCardProtocolBean
import org.json.JSONObject
import java.io.Serializable

class QuerySignInfo(
    @JvmField
    var protocol_group_names: HashMap<String, String> = HashMap(),
    @JvmField
    var protocol_info: ArrayList<CJPayCardProtocolBean> = ArrayList(),
    @JvmField
    var is_set_pwd: Boolean = false,
    @JvmField
    var next_deduct_date: String = "",
    @JvmField
    var deduct_method_desc: String = "",
    @JvmField
    var promotion_amount: Int = 0,
    @JvmField
    var real_trade_amount: Int = 0,
    @JvmField
    var trade_amount: Int = 0,
    @JvmField
    var user_account: String = "",
    @JvmField
    var deduct_order_url: String = "",
    @JvmField
    var sign_template_info: SignTemplateInfo = SignTemplateInfo(),
    @JvmField
    var promotion_desc: String = ""
) : CJPayObject, Serializable {
    fun getProtocolJsonListByGroup(groupName: String): ArrayList<JSONObject> {
        return ArrayList<JSONObject>().apply {
            // TextUtils.equals means a bean with a null group never matches the non-null name.
            // Beans whose JSON conversion gives null are skipped, and the output keeps
            // protocol_info order, empty when nothing matches.
            for (template in protocol_info) {
                if (TextUtils.equals(groupName, template.group))
                CJPayJsonParser.toJsonObject(template)?.run {
                    add(this)
                }
            }
        }
    }
}
