// Stand-in for the Meta Audience Network SDK (outside ad service): the events of a rewarded video.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
