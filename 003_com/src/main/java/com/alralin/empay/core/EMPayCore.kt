/*
 * Entry points that build a pay task or an order-check task and start it on the calling thread.
 * The later steps run in asynchronous callbacks.
 */
package com.alralin.empay.core

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder

object EMPayCore {

    fun pay(orderParams: String, callback: IEMPayCallback?) {
        PayTask.create(orderParams, callback).run()
    }

    fun checkOrder(order: EMOrder?, callback: IEMPayCallback?) {
        CheckOrderTask.create(order, callback).run()
    }
}
