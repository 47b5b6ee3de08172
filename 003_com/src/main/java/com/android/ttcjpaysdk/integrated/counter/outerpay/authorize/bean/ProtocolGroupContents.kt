/*
 * Bundles guide messages, group names and a protocol list, and extracts the protocols of one group
 * as JSON objects by filtering protocol_list on its group field and converting each match through
 * CJPayJsonParser.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.CJPayCardProtocolBean
import org.json.JSONObject
import java.io.Serializable
import kotlin.jvm.JvmField

class ProtocolGroupContents(
    @JvmField
    var guide_message: String = "",
    @JvmField
    var protocol_check_box: String = "0",
    @JvmField
    var protocol_group_names: HashMap<String, String> = HashMap(),
    @JvmField
    var protocol_list: ArrayList<CJPayCardProtocolBean> = ArrayList(),
    @JvmField
    var tail_guide_message: String = ""
): CJPayObject, Serializable {

    /**
     * Always returns a new list, empty when nothing matches; matches keep protocol_list order, and
     * any whose conversion gives null are skipped.
     */
    fun getProtocolJsonListByGroup(groupName: String): ArrayList<JSONObject> {
        var jsonList = ArrayList<JSONObject>()
        protocol_list.forEach {
            // A protocol with a null group never matches, because groupName is non-null and
            // TextUtils.equals only equates two nulls.
            if (TextUtils.equals(groupName, it.group)) {
                CJPayJsonParser.toJsonObject(it)?.let {
                    jsonList.add(it)
                }
            }
        }
        return jsonList
    }
}
