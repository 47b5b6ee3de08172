/*
 * Bridge method ttcjpay.facepp that also listens on the EventBus for two face-related events and
 * answers a callback stored under its own bridge name. listEvents subscribes to both types.
 * onEvent acts only on events flagged isFromBullet: a CJPayConfirmAfterGetFaceDataEvent yields
 * success with code 0, and a FaceFromEvent yields fail with an empty map. Each of those answers
 * also unregisters this listener.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.base.framework.event.CJPayConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.base.framework.event.FaceFromEvent
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.empay.proguard.bridge.BaseBridgeMethod
import com.bytedance.sdk.empay.proguard.event.CounterEvent
import com.bytedance.sdk.empay.proguard.event.EventBus
import com.bytedance.sdk.empay.proguard.event.EventListener
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.facepp")
class FaceppMethod : BaseBridgeMethod(), EventListener {
    private val bridgeName: String = "ttcjpay.facepp"
    /**
     * Keyed by bridge name and read with bridgeName; when no entry is present, a matching event
     * still unregisters the listener without replying.
     */
    private val callbacks = HashMap<String, ICJPayXBridgeCallback>()

    override fun listEvents(): Array<Class<out CounterEvent>> {
        return arrayOf(
            FaceFromEvent::class.java,
            CJPayConfirmAfterGetFaceDataEvent::class.java
        )
    }

    override fun onEvent(event: CounterEvent) {
        if (event is CJPayConfirmAfterGetFaceDataEvent) {
            val e = event as CJPayConfirmAfterGetFaceDataEvent
            if (e.isFromBullet) {
                val map: MutableMap<String?, Any?> = HashMap()
                map["code"] = 0
                val xCallback = callbacks[bridgeName]
                if (xCallback != null) {
                    xCallback.success(map)
                }
                EventBus.instance.unregister(this)
            }
        }
        if (event is FaceFromEvent) {
            val e = event as FaceFromEvent
            if (e.isFromBullet) {
                val map: MutableMap<String?, Any?> = HashMap()
                val xCallback = callbacks[bridgeName]
                if (xCallback != null) {
                    xCallback.fail(map)
                }
                EventBus.instance.unregister(this)
            }
        }
    }
}
