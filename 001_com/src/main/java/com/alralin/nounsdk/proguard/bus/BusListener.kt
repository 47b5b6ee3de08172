package com.alralin.nounsdk.proguard.bus

/**
 * BUS 总线监听回调
 */
interface BusListener {
    /**
     * BUS 事件回调
     * @param item 投递的事件，可能为 null
     */
    fun onBusEvent(item: QueueItem?)
}
