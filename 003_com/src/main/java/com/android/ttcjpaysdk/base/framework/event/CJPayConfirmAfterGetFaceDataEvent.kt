/*
 * Carries face verification results as a counter event and turns them into request parameters. The
 * four source checks compare source against constants from ICJPayFaceCheckService. Both public
 * builders start from the same three-key object and then add scene fields in their own way.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.service.ICJPayFaceCheckService
import com.android.ttcjpaysdk.base.json.JsonFieldMarker
import com.bytedance.sdk.empay.proguard.event.CounterEvent
import com.bytedance.sdk.empay.proguard.util.putSafely
import org.json.JSONObject

class CJPayConfirmAfterGetFaceDataEvent(
    @JvmField var ticket: String = "", @JvmField var sdkData: String = "",
    @JvmField var faceAppId: String = "", @JvmField var scene: String = "",
    @field:JsonFieldMarker @JvmField var source: Int = -1, @JvmField var faceScene: String = ""
) : CounterEvent(),
    CJPayObject {

    fun isFromPay(): Boolean {
        return source == ICJPayFaceCheckService.SOURCE_PAY_VERIFY
    }

    fun isFromBindCard(): Boolean {
        return source == ICJPayFaceCheckService.SOURCE_PAY_BIND_CARD
    }

    fun isFromBullet(): Boolean {
        return source == ICJPayFaceCheckService.SOURCE_BULLET
    }

    fun isFromPwdWrongVerify(): Boolean {
        return source == ICJPayFaceCheckService.SOURCE_PAY_PWD_WRONG_VERIFY
    }

    /**
     * For the cash desk, the scene value goes under the face_scene key, and faceScene is not sent.
     */
    fun getFaceCheckParamsForCashDesk(): JSONObject {
        return getCommonFaceCheckParams().apply {
            putSafely(this, "face_scene", scene)
        }
    }

    /**
     * For members, scene and faceScene are sent under separate keys, so the result holds five
     * keys.
     */
    fun getFaceCheckParamsForMember(): JSONObject {
        return getCommonFaceCheckParams().apply {
            putSafely(this, "scene", scene)
            putSafely(this, "face_scene", faceScene)
        }
    }

    /**
     * Builds a new object on each call, so keys added by one builder never reach the other.
     */
    private fun getCommonFaceCheckParams(): JSONObject {
        return JSONObject().apply {
            putSafely(this, "face_app_id", faceAppId)
            putSafely(this, "face_veri_ticket", ticket)
            putSafely(this, "face_sdk_data", sdkData)
        }
    }
}
