/*
 * Base for pager holders on drama detail pages: every hook is a no-op and getData returns null, so
 * subclasses override only the lifecycle, dislike-dialog and data methods they need.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.app.Activity;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.RecyclePagerAdapter;

abstract class DramaDetailHolderBase<DT> extends RecyclePagerAdapter.Holder<DT> {

    public void showDislikeDialog(Activity activity, IDPAd.DislikeInteractionCallback dislikeInteractionCallback) {

    }

    public DT getData() {
        return null;
    }

    public void onHolderShow(){
    }

    public void onHolderPause(){
    }

    public void onHolderStop(){
    }

    public void onHolderResume(boolean fromStop){
    }
}
