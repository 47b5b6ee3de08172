/*
 * Pager holder base whose lifecycle, ad, dislike, live, comment and follow hooks all default to
 * doing nothing, so subclasses override only the ones they need.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Activity;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.RecyclePagerAdapter;

abstract class HolderBase<DT> extends RecyclePagerAdapter.Holder<DT> {

    public void onHolderShow() {
    }

    public void onHolderPause() {
    }

    public void onHolderStop() {
    }

    public void onHolderResume() {
    }

    public void showDislikeDialog(Activity context, IDPAd.DislikeInteractionCallback callback) {
    }

    public void onAdStop(boolean next) {
    }

    @Deprecated
    public void clickSearch() {
    }

    public void clickLiveEntrance() {
    }

    /**
     * A holder reports that it is not a quiz unless a subclass overrides this.
     */
    public boolean isQuiz() {
        return false;
    }

    public void showFollowEnd(boolean isFinish){
    }

    public void updateComment(long videoId, int commentCount) {
    }
}
