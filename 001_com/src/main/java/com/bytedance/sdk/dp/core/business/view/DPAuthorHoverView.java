/*
 * A vertical header bar for an author page. It inflates its layout into itself and keeps
 * references to the title row, back and menu icons, name, follow button and works-count text. Taps
 * on back, menu and follow are forwarded to a single ClickHoverListener. Callers toggle the title
 * row and works count with showTitle and showWorks, fill in the name and follow state with
 * updateUI, and set the count with updateVideoCount.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.UserInfo;
import com.alralin.nounsdk.noun_lite.R;

public class DPAuthorHoverView extends LinearLayout {
    private RelativeLayout mTitleLayout;
    private ImageView mIvBack;
    private ImageView mIvMenu;
    private TextView mTvName;
    private TextView mTvFollow;
    private TextView mTvWorks;

    public DPAuthorHoverView(Context context) {
        super(context);
        init(context);
    }

    public DPAuthorHoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPAuthorHoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DPAuthorHoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(true);
        // Inflation must happen before the findViewById lookups below, which expect these ids in
        // ttdp_view_author_hover.
        inflate(context, R.layout.ttdp_view_author_hover, this);
        mTitleLayout = findViewById(R.id.ttdp_author2_hover_layout);
        mIvBack = findViewById(R.id.ttdp_author2_hover_close);
        mIvMenu = findViewById(R.id.ttdp_author2_hover_menu);
        mTvName = findViewById(R.id.ttdp_author2_hover_name);
        mTvFollow = findViewById(R.id.ttdp_author2_hover_follow);
        mTvWorks = findViewById(R.id.ttdp_author2_hover_works);
        // Each handler reads mListener at tap time, so the listener may be set after construction;
        // taps before that do nothing.
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickBack(v);
                }
            }
        });
        mIvMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickMenu(v);
                }
            }
        });
        mTvFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickFollow(v);
                }
            }
        });
    }

    private ClickHoverListener mListener;

    public void setListener(ClickHoverListener listener) {
        mListener = listener;
    }

    /**
     * Returns the laid-out height, so it reads 0 until the view has been measured and laid out.
     */
    public int getTitleHeight() {
        return mTitleLayout.getHeight();
    }

    /**
     * Hiding the title also hides the works count, and showWorks(true) re-shows the title, so
     * these two methods never leave the count showing without its title row.
     */
    public void showTitle(boolean state) {
        mTitleLayout.setVisibility(state ? VISIBLE : GONE);
        if (!state) {
            mTvWorks.setVisibility(GONE);
        }
    }

    public void showWorks(boolean state) {
        mTvWorks.setVisibility(state ? VISIBLE : GONE);
        if (state) {
            mTitleLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A null user leaves the current contents untouched. The follow button's background, text and
     * colour switch between the followed and not-followed styles. The button itself is shown only
     * when the user is not yet followed and hideFollow is false.
     */
    public void updateUI(UserInfo userInfo, boolean hideFollow) {
        if (userInfo == null) {
            return;
        }
        mTvName.setText(userInfo.getName());
        boolean userFollow = DPToolUtil.isFollow(userInfo);
        mTvFollow.setBackgroundResource(userFollow ? R.drawable.ttdp_shape_author2_follow_yes :
                R.drawable.ttdp_shape_author2_follow);
        mTvFollow.setText(userFollow ? "已关注" : "+关注");
        mTvFollow.setTextColor(userFollow ? getResources().getColor(R.color.ttdp_white_e6) : Color.WHITE);
        mTvFollow.setVisibility(hideFollow || userFollow ? GONE : VISIBLE);
    }

    public void updateVideoCount(int total) {
        // The count is formatted into the ttdp_author_works_count string resource; visibility is
        // left to showWorks.
        mTvWorks.setText(getResources().getString(R.string.ttdp_author_works_count, total));
    }

    /**
     * Implemented by the host to handle taps on the three clickable parts of the bar.
     */
    public interface ClickHoverListener {
        void onClickBack(View view);

        void onClickFollow(View view);

        void onClickMenu(View view);
    }
}
