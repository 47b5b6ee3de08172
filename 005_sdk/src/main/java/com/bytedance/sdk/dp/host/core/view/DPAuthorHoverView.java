/*
 * Displays an author header bar with the author's name, a follow button, close and menu buttons,
 * and a works-count line. All four constructors run initView, which inflates the layout and routes
 * clicks on the close, menu and follow buttons to a single ActionListener. Callers fill in the
 * content with setAuthorInfo and setWorksCount. They toggle the bar and the works line through two
 * visibility setters that keep the two consistent.
 */
package com.bytedance.sdk.dp.host.core.view;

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

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.follow.FollowChecker;
import com.bytedance.sdk.dp.proguard.model.AuthorInfo;

public class DPAuthorHoverView extends LinearLayout {
    private RelativeLayout hoverLayout;
    private ImageView closeButton;
    private ImageView menuButton;
    private TextView nameView;
    private TextView followButton;
    private TextView worksView;

    private ActionListener listener;

    public DPAuthorHoverView(Context context) {
        super(context);
        initView(context);
    }

    public DPAuthorHoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DPAuthorHoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DPAuthorHoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Being clickable makes the view consume taps on its empty areas, so those taps do not
        // reach views behind it.
        setClickable(true);
        setFocusable(true);

        inflate(context, R.layout.ttdp_view_author_hover, this);
        hoverLayout = findViewById(R.id.ttdp_author2_hover_layout);
        closeButton = findViewById(R.id.ttdp_author2_hover_close);
        menuButton = findViewById(R.id.ttdp_author2_hover_menu);
        nameView = findViewById(R.id.ttdp_author2_hover_name);
        followButton = findViewById(R.id.ttdp_author2_hover_follow);
        worksView = findViewById(R.id.ttdp_author2_hover_works);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction; while
                // none is set, clicks do nothing.
                if (listener != null) {
                    listener.onCloseClick(v);
                }
            }
        });

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(v);
                }
            }
        });

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(v);
                }
            }
        });
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public int getTitleHeight() {
        // Returns 0 until the bar has been laid out.
        return hoverLayout.getHeight();
    }

    public void setLayoutVisible(boolean visible) {
        hoverLayout.setVisibility(visible ? VISIBLE : GONE);
        // Hiding the bar also hides the works line, so the works line does not stay showing under
        // a hidden bar.
        if (!visible) {
            worksView.setVisibility(GONE);
        }
    }

    public void setWorksVisible(boolean visible) {
        worksView.setVisibility(visible ? VISIBLE : GONE);
        // Showing the works line forces the bar visible, the counterpart of setLayoutVisible.
        if (visible) {
            hoverLayout.setVisibility(VISIBLE);
        }
    }

    public void setAuthorInfo(AuthorInfo author, boolean highlightFollow) {
        // A null author leaves the previous name and follow state on screen.
        if (author == null) {
            return;
        }
        nameView.setText(author.getName());
        boolean followed = FollowChecker.isFollowed(author);
        // The follow state from FollowChecker picks the background shape, the label and the text
        // colour together. A followed author gets the follow_yes shape, the followed label and the
        // ttdp_white_e6 colour; otherwise the button gets the follow shape, the plus-follow label
        // and pure white.
        followButton.setBackgroundResource(followed ? R.drawable.ttdp_shape_author2_follow_yes
                : R.drawable.ttdp_shape_author2_follow);
        followButton.setText(followed ? "已关注" : "+关注");
        followButton.setTextColor(followed ? getResources().getColor(R.color.ttdp_white_e6) : Color.WHITE);
        // The button shows only when the author is not followed and highlightFollow is false;
        // either condition alone hides it.
        followButton.setVisibility(highlightFollow || followed ? GONE : VISIBLE);
    }

    public void setWorksCount(int worksCount) {
        // Inserts worksCount into the works-count string resource through standard format
        // arguments.
        worksView.setText(getResources().getString(R.string.ttdp_author_works_count, worksCount));
    }

    /**
     * Each callback receives the button that was clicked.
     */
    public interface ActionListener {
        void onCloseClick(View view);

        void onMenuClick(View view);

        void onFollowClick(View view);
    }
}
