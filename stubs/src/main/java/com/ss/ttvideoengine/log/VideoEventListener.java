// Stand-in for the video player SDK (outside code): told when play events are ready.
package com.ss.ttvideoengine.log;

public interface VideoEventListener {
    void onEvent();

    void onEventV2(String event);
}
