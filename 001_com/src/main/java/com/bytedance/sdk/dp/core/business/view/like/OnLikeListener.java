package com.bytedance.sdk.dp.core.business.view.like;

/**
 * Told when the like button is switched on or off; onIntercept may stop a tap first.
 */
public interface OnLikeListener {
    void liked(DPLikeButton likeButton);

    void unLiked(DPLikeButton likeButton);

    /** True stops the tap (the button keeps its state). */
    boolean onIntercept(DPLikeButton view);
}
