/*
 * Adapts the plugin's preview cover view to the SDK's PreviewCoverView interface by forwarding
 * each call. show goes to onShow, hide to release, setTitle to stream, and the action listener to
 * the dislike callback.
 */
package com.bytedance.sdk.dp.live.vod;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.android.live.base.api.ILiveOuterPreviewCoverView;
import com.bytedance.android.live.base.api.callback.EmptyCallback;
import com.bytedance.sdk.dp.proguard.i.Callback2;
import com.bytedance.sdk.dp.proguard.i.PreviewCoverView;

public final class PreviewCoverWrapper implements PreviewCoverView {
    @NonNull private final ILiveOuterPreviewCoverView coverView;

    public PreviewCoverWrapper(@NonNull ILiveOuterPreviewCoverView coverView) {
        this.coverView = coverView;
    }

    @NonNull
    @Override public View getView() {
        // Assumes the plugin's cover object is also an Android View; otherwise the cast throws
        // ClassCastException.
        return (View) coverView;
    }

    @Override public void show() {
        coverView.onShow();
    }

    @Override public void hide() {
        // Hiding maps to release rather than to a visibility change.
        coverView.release();
    }

    @Override public void setTitle(@NonNull String title) {
        coverView.stream(title);
    }

    @Override public void setActionListener(final Callback2<Void> listener) {
        coverView.setOnDislikeCallback(new EmptyCallback() {
            @Override public void invoke() {
                // Callback2<Void> carries no value, so the dislike event is reported as null.
                listener.onResult(null);
            }
        });
    }
}
