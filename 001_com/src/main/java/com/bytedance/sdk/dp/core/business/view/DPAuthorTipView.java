/*
 * A vertical, centred pair of text views inflated from ttdp_view_author_follow, showing a key text
 * above or beside its value; setTip fills both at once.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

public class DPAuthorTipView extends LinearLayout {
    private TextView mTvKey;
    private TextView mTvValue;

    public DPAuthorTipView(Context context) {
        super(context);
        init(context);
    }

    public DPAuthorTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPAuthorTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DPAuthorTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Called from every constructor, so the layout is inflated exactly once per instance and the
     * two text views are looked up right after.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.ttdp_view_author_follow, this);
        mTvKey = findViewById(R.id.ttdp_view_author_follow_key);
        mTvValue = findViewById(R.id.ttdp_view_author_follow_value);
    }

    /**
     * Each field is null-checked because findViewById yields null when the inflated layout lacks
     * that id; a missing view simply skips its text. The key and value are passed straight to
     * setText.
     */
    public void setTip(String key, String value) {
        if (mTvKey != null) {
            mTvKey.setText(key);
        }
        if (mTvValue != null) {
            mTvValue.setText(value);
        }
    }

}
