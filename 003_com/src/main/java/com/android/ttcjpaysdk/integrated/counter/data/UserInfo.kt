package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The paying user as the server knows them: ids, masked name and mobile, certificate, and how
 * they confirm a payment (pwd_check_way) and their identity (real_check_type).
 */
class UserInfo : CJPayObject, Serializable {
    /** The real-name state of the user ("0" none, "1" done). */
    @JvmField
    var auth_status: String = ""

    @JvmField
    var is_new_user: Boolean = false

    @JvmField
    var uid: String = ""
    @JvmField
    var pay_uid: String = ""
    @JvmField
    var m_name: String = ""
    @JvmField
    var mobile: String = ""
    @JvmField
    var certificate_type: String = ""
    @JvmField
    var certificate_num: String = ""
    @JvmField
    var pwd_check_way: String = ""
    @JvmField
    var real_check_type: String = ""
}
