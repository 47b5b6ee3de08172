/*
 * Defines the face-check service contract: integer client-source codes, Chinese log-source labels,
 * string server sources, and JSON key names. Its methods start a face check from a nullable
 * Activity with a JSONObject of parameters, and some overloads report back through an
 * ICJPayFaceCheckCallback. getFaceVerifyParams takes the fields that the key constants name and
 * returns a non-null JSONObject, which fits the params argument of gotoCheckFace and
 * gotoCheckFaceAgain.
 */
package com.android.ttcjpaysdk.base.service

import android.app.Activity
import android.content.Context

import java.util.HashMap

import org.json.JSONObject

interface ICJPayFaceCheckService : ICJPayService {
    companion object {
        // 通用client端
        const val SOURCE_PAY_VERIFY = 1000
        const val SOURCE_PAY_BIND_CARD = 1001
        const val SOURCE_BULLET = 1003
        const val SOURCE_PAY_PWD_WRONG_VERIFY = 1004
        /**
         * 1010 sits in the general group although the union-pay group starts at 1005, so the codes
         * are not ordered by group; check every value before adding a code so that none is
         * duplicated.
         */
        const val SOURCE_UNION_PAY_BIND_CARD_Front_Page = 1010

        // 云闪付client端
        const val SOURCE_UNION_PAY_BIND_CARD = 1005
        const val SOURCE_UNION_PAY_COUNTER = 1006
        const val SOURCE_UNION_PAY_TWO_AUTH = 1007
        const val SOURCE_NORMAL_BIND_CARD = 1008
        const val SOURCE_OPEN_FINGERPRINT_IN_PAYMENT_MANAGER = 1009

        // 日志上报使用
        const val LOG_SOURCE_NORMAL_BIND_CARD = "普通绑卡"
        /**
         * These labels are Chinese display text, not identifiers, so changing one changes the
         * value a reader of the logs sees.
         */
        const val LOG_SOURCE_ONE_KEY_BIND_CARD = "一键绑卡"
        const val LOG_SOURCE_UNION_PAY = "云闪付绑卡"
        const val LOG_SOURCE_FORGET_PASSWORD = "忘记密码/重置密码"
        const val LOG_SOURCE_PASSWORD_ADD_VERIFY = "密码-加验"
        const val LOG_SOURCE_FINGERPRINT_ADD_VERIFY = "指纹-加验"
        const val LOG_SOURCE_NOPWD_ADD_VERIFY = "免密-加验"
        const val LOG_SOURCE_SIGN_VERIFY = "补签约-加验"
        const val LOG_SOURCE_IN_PAY_FACE_VERIFY_NOT_WRONG = "未输错密码-刷脸支付"
        const val LOG_SOURCE_IN_PAY_FACE_VERIFY_WRONG = "输错密码-刷脸支付"
        const val LOG_SOURCE_FAST_PAY = "极速支付"
        const val LOG_SOURCE_PASSWORD_KEEP_DIALOG = "密码页挽留弹窗"

        // source 用来记录是哪个地方拉起人脸
        const val SOURCE_RESET_PWD = "reset_pay_password"
        /**
         * Server sources are strings, while client sources are Ints; getFaceVerifyParams takes
         * clientSource as Int? and serverSource as String?.
         */
        const val SOURCE_CARD_SIGN = "card_sign"
        const val SOURCE_ONE_KEY_SIGN = "one_key_sign"
        const val SOURCE_CASHDESK_PAY = "cashdesk_pay"
        const val SOURCE_ENABLE_BIOMETRICS_PAY = "enable_biometrics_pay"
        // 唤起人脸核身的params
        const val KEY_CLIENT_SOURCE = "clientSource"
        /**
         * Most keys match a getFaceVerifyParams parameter name; buttonDesc pairs with
         * newStyleButtonDesc, and scene has no matching parameter.
         */
        const val KEY_SERVER_SOURCE = "serverSource"
        const val KEY_IS_SHOW_DIALOG = "isShowDialog"
        const val KEY_SHOW_DIALOG_STYLE = "showStyle"
        const val KEY_SHOW_DIALOG_BUTTON_DESC = "buttonDesc"
        const val KEY_UID = "uid"
        const val KEY_HOST_INFO = "hostInfo"
        const val KEY_ORDER_ID = "orderId"
        const val KEY_LIVE_ROUTE = "liveRoute"
        const val KEY_SCENE = "scene"
        const val KEY_FACE_SCENE = "faceScene"
        const val KEY_LOG_SOURCE = "logSource" // 用于上传日志中source字段
        const val KEY_SKIP_CHECK_AGREEMENT = "skipCheckAgreement"
    }
    /**
     * Holds an Int from the SOURCE_ integer codes above, not one of the string server sources.
     */
    val clientSource: Int
    fun gotoCheckFace(activity: Activity?, params: JSONObject?)
    /**
     * Same as the two-argument form, plus a nullable callback for the result.
     */
    fun gotoCheckFace(activity: Activity?, params: JSONObject?, callback: ICJPayFaceCheckCallback?)
    fun gotoCheckFaceByCache(activity: Activity?)
    /**
     * The two retry overloads mirror the signatures of gotoCheckFace.
     */
    fun gotoCheckFaceAgain(activity: Activity?, params: JSONObject?)
    fun gotoCheckFaceAgain(activity: Activity?, params: JSONObject?, callback: ICJPayFaceCheckCallback?)
    /**
     * source = 1000：验证-密码
     * source = 1001：验证-绑卡
     * source = 1003：验证-bullet
     * source = 1004：验证-密码输错
     * source = 1005：验证-云闪付绑卡
     * source = 1007：验证-云闪付二验
     * source = 1008：普通绑卡
     *
     * liveRoute :实名验证类型
     *
     */
    fun getFaceVerifyParams(orderId: String?, clientSource: Int?, serverSource: String?,
                            liveRoute: String?, hostInfo: JSONObject?, isShowDialog: Boolean?, showStyle: String? = "", newStyleButtonDesc: String? = "",
                            uid: String? = "", faceScene: String? = "", logSource: String? = "", skipCheckAgreement: Boolean? = false): JSONObject
    fun setCounterCommonParams(params: JSONObject?)
    fun getIsSigned(): Boolean
    fun dismissDialog()
    fun release()
    fun setLogParams(logParamMap: HashMap<String, String>?)
    /**
     * Unlike most members here, this one takes a non-null Context and type.
     */
    fun logFaceResultEvent(context: Context, type: String, jsonObject: JSONObject?)

}
