package com.bytedance.alralin.reward.core.redpackage.pendant;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Placeholder pendant in which every method does nothing. setVisibility and setOnClickListener are
 * overridden as well, so the view keeps its initial visibility and ignores click listeners, and
 * getPage returns null.
 */
public class RedViewImpl extends TextView implements PendantTipsView {

    public RedViewImpl(Context context) {
        super(context);
    }

    @Override
    public void showTips(String text, long duration) {

    }

    @Override
    public void hideTips() {

    }

    public void setProgress(float progress) {
    }

    public void setFloatListener(PendantFloatClickListener floatListener) {
    }

    public void setWindowFocusChangedListener(PendantWindowFocusListener focusListener) {
    }

    public String getPage() {
        return null;
    }

    public void setAdProgress(float progress) {
    }

    public void setAdBottomText(String text) {
    }

    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
    }
}
