/*
 * A view wrapper that can be shown, hidden, given a title and given an action callback.
 */
package com.bytedance.sdk.dp.proguard.i;

import android.support.annotation.NonNull;
import android.view.View;

public interface PreviewCoverView {
    @NonNull
    View getView();

    void show();

    void hide();

    void setTitle(@NonNull String title);

    void setActionListener(Callback2<Void> listener);
}
