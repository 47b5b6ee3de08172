package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * A drama with the play models of its episodes, in episode order.
 */
public class DramaDetailRsp extends BaseRsp<Drama> {
    private final List<VideoM> mEpisodes = new ArrayList<>();

    public List<VideoM> getEpisodes() {
        return mEpisodes;
    }
}
