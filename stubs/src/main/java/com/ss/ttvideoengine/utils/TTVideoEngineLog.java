// Stand-in for the video player SDK (outside code): the player's log switch.
package com.ss.ttvideoengine.utils;

public final class TTVideoEngineLog {
    private TTVideoEngineLog() {
    }

    public static void turnOn(int flag, int level) {
    }
}
