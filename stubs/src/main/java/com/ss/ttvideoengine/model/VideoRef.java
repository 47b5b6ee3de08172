// Stand-in for the video player SDK (outside code): the video info a model is built from.
package com.ss.ttvideoengine.model;

import org.json.JSONObject;

public class VideoRef {
    private JSONObject mInfo = new JSONObject();

    public void extractFields(JSONObject info) {
        if (info != null) {
            mInfo = info;
        }
    }

    public JSONObject getInfo() {
        return mInfo;
    }

    public String getVideoId() {
        return mInfo.optString("video_id", null);
    }

    /** Duration in seconds. */
    public double getDuration() {
        return mInfo.optDouble("video_duration", 0);
    }

    public int getWidth() {
        return mInfo.optInt("vwidth", 0);
    }

    public int getHeight() {
        return mInfo.optInt("vheight", 0);
    }
}
