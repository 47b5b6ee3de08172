/*
 * Builds in code a vertical column at the bottom-right holding a 44dp circular avatar and, 24dp
 * below it, a 44dp music layout. refreshUI or setBottomOffset sets the column's bottom margin from
 * the page's offset. start runs the music animation only while the marquee is visible. release
 * stops the music, cancels the avatar animation and drops the click listener. Callers fill the
 * avatar and music icon through the getters.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.sdk.dp.core.business.budraw.DrawAdapter2;
import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The right-hand column over a draw ad: the advertiser's avatar and the turning music record,
 * placed above the page's bottom offset.
 */
public class DPDrawAdCommLayout extends FrameLayout {
    private final LinearLayout mColumn;
    private final DPCircleImage mAvatar;
    private final DPMusicLayout mMusicLayout;
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    /**
     * Starts true, so start works before setMarqueeVisible is ever called.
     */
    private boolean mMarqueeVisible = true;

    public DPDrawAdCommLayout(Context context) {
        this(context, null);
    }

    public DPDrawAdCommLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPDrawAdCommLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        mColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the column to the end and bottom of the frame, 12dp from the right edge.
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.rightMargin = UIUtil.dp2px(12);
        addView(mColumn, lp);
        mAvatar = new DPCircleImage(context);
        mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = UIUtil.dp2px(44);
        mColumn.addView(mAvatar, new LinearLayout.LayoutParams(size, size));
        mMusicLayout = new DPMusicLayout(context);
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(size, size);
        mlp.topMargin = UIUtil.dp2px(24);
        mColumn.addView(mMusicLayout, mlp);
    }

    public void setClickDrawListener(DrawAdapter2.OnClickDrawListener listener) {
        mClickDrawListener = listener;
    }

    public DPCircleImage getAvatarView() {
        return mAvatar;
    }

    public ImageView getMusicImgView() {
        return mMusicLayout.getIconView();
    }

    /** Places the column above the bottom offset (dp). */
    public void refreshUI(int bottomOffsetDp) {
        setBottomOffset(bottomOffsetDp, 0);
    }

    /** The column's bottom margin: the page's bottom offset plus extra (both dp). */
    public void setBottomOffset(int bottomOffsetDp, int extraDp) {
        LayoutParams lp = (LayoutParams) mColumn.getLayoutParams();
        // Negative offsets count as 0, and 16dp is always added: offset 50 with extra 8 gives
        // dp2px(74), and offset -10 with extra 0 gives dp2px(16); extra itself is not clamped.
        lp.bottomMargin = UIUtil.dp2px(Math.max(0, bottomOffsetDp) + extraDp + 16);
        mColumn.setLayoutParams(lp);
    }

    public void setMarqueeVisible(boolean visible) {
        mMarqueeVisible = visible;
        // GONE also frees the space it took in the column.
        mMusicLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void start() {
        // A hidden music layout is never started.
        if (mMarqueeVisible) {
            mMusicLayout.start();
        }
    }

    /** A short pulse of the avatar to draw the eye. */
    public void startAvatarAnimation() {
        // Grows to 1.15 over 300ms, then shrinks back over another 300ms.
        mAvatar.animate().scaleX(1.15f).scaleY(1.15f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                mAvatar.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            }
        }).start();
    }

    public void release() {
        mMusicLayout.stop();
        // Stops a pulse that is still running when the view is released.
        mAvatar.animate().cancel();
        mClickDrawListener = null;
    }
}
