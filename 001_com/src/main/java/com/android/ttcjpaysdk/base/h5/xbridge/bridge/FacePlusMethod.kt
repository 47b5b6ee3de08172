/*
 * Opens a face-check H5 page for a bridge call and reports the outcome later through events.
 * execute stores the callback under the bridge name, registers this object on EventBus and starts
 * the page through the H5 service. onEvent answers that stored callback when one of the two listed
 * events arrives and then unregisters. The stored callback lives on the instance, so a second
 * execute replaces the first one.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.base.framework.event.CJPayConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.base.framework.event.FacePlusFromEvent
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayFaceCheckService
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.event3.BaseEvent
import com.alralin.nounsdk.proguard.event3.EventBus
import com.alralin.nounsdk.proguard.event3.EventListener
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.facepp")
class FacePlusMethod : BaseCJPayBridgeMethod(), EventListener {

    private val bridgeName = "ttcjpay.facepp"
    /**
     * Keyed only by the bridge name, so it holds at most one callback at a time.
     */
    private val callbacks = HashMap<String, ICJPayXBridgeCallback?>()

    override fun getName(): String = bridgeName

    override fun execute(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {

        // Stored before any check, so a call that fails below still leaves its callback here.
        callbacks[bridgeName] = callback

        val service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)
        val url = bridgeParams.optString("url")
        val returnUrl = bridgeParams.optString("returnUrl")


        // The page opens only when the H5 service is available and url is non-empty; otherwise the
        // call fails at once with an errorMsg and nothing is registered.
        if (service != null && !TextUtils.isEmpty(url)){
            // Registered just before starting the page so its result events reach onEvent.
            EventBus.register(this)
            val map = HashMap<String, Any>()
            // Holds an empty string when returnUrl is absent.
            map["return_url"] = returnUrl
            // client source of bullet pages
            map["clientSource"] = ICJPayFaceCheckService.SOURCE_BULLET.toString()

            val builder = H5ParamBuilder()
                .setContext(context)
                .setUrl(url)
                .setTitle(context.getString(R.string.cj_pay_face_check))
                .setDisableH5History(true)
                .setEnterFrom("face_plus_from_bullet")
                .setExtendParams(map)
            service.startH5(builder)
        }else {
            val map = HashMap<String, Any>()
            map["errorMsg"] = "loadUrl is null"
            callback.fail(map)
        }
        
    }

    /**
     * Lists the two event types that onEvent checks for.
     */
    override fun listEvents(): Array<Class<out BaseEvent>> {
        return arrayOf(FacePlusFromEvent::class.java, CJPayConfirmAfterGetFaceDataEvent::class.java)
    }

    /**
     * Events for which isFromBullet() is false are ignored. A CJPayConfirmAfterGetFaceDataEvent
     * answers success with code 0, a FacePlusFromEvent answers fail with an empty map, and each
     * branch unregisters the listener after answering.
     */
    override fun onEvent(event: BaseEvent) {
        if (event is CJPayConfirmAfterGetFaceDataEvent && event.isFromBullet()){
            val map = HashMap<String, Any>()
            map["code"] = 0
            callbacks[bridgeName]?.success(map)
            EventBus.unregister(this)
        }
        if (event is FacePlusFromEvent && event.isFromBullet()){
            val map = HashMap<String, Any>()
            callbacks[bridgeName]?.fail(map)
            EventBus.unregister(this)
        }
    }


}
