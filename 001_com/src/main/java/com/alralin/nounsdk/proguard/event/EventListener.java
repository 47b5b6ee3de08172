package com.alralin.nounsdk.proguard.event;

/**
 * {@link EventBus} 的监听者，每个投递的事件都会回调一次。
 */
public interface EventListener {
    void onEvent(Event event);
}
