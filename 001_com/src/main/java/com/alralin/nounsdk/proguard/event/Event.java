package com.alralin.nounsdk.proguard.event;

/**
 * 事件基类，经 {@link EventBus} 投递给 {@link EventListener}。
 */
public class Event {

    /** 投递到总线。 */
    public void post() {
        EventBus.getInstance().post(this);
    }
}
