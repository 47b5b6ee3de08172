/*
 * Declares a preview cover: a non-null view, show and release hooks, a dislike callback and a
 * stream URL.
 */
package com.bytedance.sdk.dp.service.live;

import android.support.annotation.NonNull;
import android.view.View;

public interface IDPLivePreviewCoverView {
    @NonNull
    View getView();

    void onShow();

    void release();

    void setOnDislikeCallback(IDPLiveCallback<Void> callback);

    void stream(@NonNull String url);
}
