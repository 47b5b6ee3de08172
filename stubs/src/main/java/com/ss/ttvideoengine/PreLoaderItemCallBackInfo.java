// Stand-in for the video player SDK (outside code): one preload report. Keys: 2 done, 3 failed,
// 4 resolution to choose, 5 cancelled.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

public class PreLoaderItemCallBackInfo {
    public static final int KEY_IS_PRELOAD_END_SUCCEED = 2;
    public static final int KEY_IS_PRELOAD_END_FAIL = 3;
    public static final int KEY_IS_FETCH_END_VIDEOMODEL = 4;
    public static final int KEY_IS_PRELOAD_END_CANCEL = 5;

    private final int mKey;
    public VideoModel fetchVideoModel;
    public DataLoaderHelper.DataLoaderTaskProgressInfo preloadDataInfo;

    public PreLoaderItemCallBackInfo(int key) {
        mKey = key;
    }

    public int getKey() {
        return mKey;
    }
}
