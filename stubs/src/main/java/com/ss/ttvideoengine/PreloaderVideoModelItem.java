// Stand-in for the video player SDK (outside code): a preload task for a video model.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

public class PreloaderVideoModelItem {
    public final VideoModel mVideoModel;
    public Resolution mResolution;
    public final long mPreloadSize;
    public final boolean mParams;
    IPreLoaderItemCallBackListener mListener;

    public PreloaderVideoModelItem(VideoModel model, Resolution resolution, long size, boolean params) {
        mVideoModel = model;
        mResolution = resolution;
        mPreloadSize = size;
        mParams = params;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        mListener = listener;
    }
}
