// Stand-in for the video player SDK (outside code): the queue of play events the player reports.
package com.ss.ttvideoengine.log;

import org.json.JSONArray;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();

    private VideoEventListener mListener;
    private JSONArray mEvents = new JSONArray();

    public void setListener(VideoEventListener listener) {
        mListener = listener;
    }

    public synchronized JSONArray popAllEvents() {
        JSONArray events = mEvents;
        mEvents = new JSONArray();
        return events;
    }

    /** Queues one event and tells the listener. */
    public void addEvent(Object event) {
        synchronized (this) {
            mEvents.put(event);
        }
        if (mListener != null) {
            mListener.onEvent();
        }
    }
}
