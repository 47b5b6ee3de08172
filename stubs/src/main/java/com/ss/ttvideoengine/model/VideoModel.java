// Stand-in for the video player SDK (outside code): a playable video model.
package com.ss.ttvideoengine.model;

public class VideoModel {
    private VideoRef mRef;

    public void setVideoRef(VideoRef ref) {
        mRef = ref;
    }

    public VideoRef getVideoRef() {
        return mRef;
    }

    public String getJsonInfo() {
        return mRef == null ? null : mRef.getInfo().toString();
    }
}
