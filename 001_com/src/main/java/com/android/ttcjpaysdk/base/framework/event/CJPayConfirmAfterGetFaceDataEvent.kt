/*
 * Event carrying the output of a face check and turning it into JSON request parameters. The is...
 * methods compare source with ICJPayFaceCheckService constants to tell which flow started the
 * check. Both public builders start from the three shared face_ keys. The cash desk variant adds
 * scene under face_scene. The member variant stores scene under scene and faceScene under
 * face_scene.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.service.ICJPayFaceCheckService
import com.alralin.nounsdk.proguard.event3.BaseEvent
import com.alralin.nounsdk.proguard.util.JsonUtils2
import org.json.JSONObject

class CJPayConfirmAfterGetFaceDataEvent(@JvmField var ticket: String = ""//face_veri_ticket
                                        , @JvmField var sdkData: String = ""//face_sdk_data
                                        , @JvmField var faceAppId: String = ""//face_app_id
                                        , @JvmField var scene: String = ""
                                        , @com.android.ttcjpaysdk.base.json.CJPayJsonAnnotation @JvmField var source: Int = -1
                                        , @JvmField var faceScene: String = ""
) : BaseEvent(), CJPayObject {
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

    fun getFaceCheckParamsForCashDesk(): JSONObject {
        return getCommonFaceCheckParams().apply {
            // Here face_scene gets the scene field, not faceScene.
            JsonUtils2.put(this, "face_scene", scene)
        }
    }

    fun getFaceCheckParamsForMember(): JSONObject {
        return getCommonFaceCheckParams().apply {
            JsonUtils2.put(this, "scene", scene)
            JsonUtils2.put(this, "face_scene", faceScene)
        }
    }

    /**
     * A new object is built on every call, so each builder's extra keys never leak into the
     * other's result.
     */
    private fun getCommonFaceCheckParams(): JSONObject {
        return JSONObject().apply {
            JsonUtils2.put(this, "face_app_id", faceAppId)
            JsonUtils2.put(this, "face_veri_ticket", ticket)
            JsonUtils2.put(this, "face_sdk_data", sdkData)
        }
    }

}
