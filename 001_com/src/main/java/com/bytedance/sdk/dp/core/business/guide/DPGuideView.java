package com.bytedance.sdk.dp.core.business.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * Dims the screen and cuts a circle around the config's anchor, with the link image and the hint
 * view beside it. It holds its children only while showing, so one instance serves every step.
 */
public class DPGuideView extends ConstraintLayout {

    private final Paint mPaint = new Paint();
    private final int[] mLocation = new int[2];
    private DPGuideConfig mConfig;
    private ImageView mLinkView;
    private boolean mShowing = false;
    /** The mask with the anchor's circle cut out, made for the view's size and kept until either changes. */
    private Bitmap mMask;

    public DPGuideView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#D0000000"));
        setWillNotDraw(false);
    }

    /**
     * Takes the anchor's place now (less the status bar); the rest is read when shown.
     */
    public void updateConfig(@NonNull DPGuideConfig config) {
        mConfig = config;
        dropMask();
        DPGuideConfig.Anchor anchor = config.getAnchor();
        if (anchor != null) {
            mLocation[0] = anchor.getLocation()[0];
            mLocation[1] = anchor.getLocation()[1] - UIUtil.getStatusBarHeight(getContext());
        }
    }

    /**
     * Does nothing without a config with an anchor, or while showing.
     */
    public void show() {
        if (mConfig == null || mConfig.getAnchor() == null || mShowing) {
            return;
        }
        addAnchorView();
        addLinkView();
        addHintView();
        mShowing = true;
    }

    /**
     * Removes the children and leaves the parent, so the view can be added again for the next step.
     */
    public void hide() {
        if (!mShowing) {
            return;
        }
        removeAllViews();
        mLinkView = null;
        dropMask();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        mShowing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mConfig == null || mConfig.getAnchor() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mMask == null || mMask.getWidth() != getWidth() || mMask.getHeight() != getHeight()) {
            dropMask();
            mMask = makeMask();
        }
        canvas.drawBitmap(mMask, 0, 0, null);
    }

    private Bitmap makeMask() {
        int[] size = mConfig.getAnchor().getSize();
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(bitmap);
        Paint paint = new Paint(mPaint);
        temp.drawRect(0, 0, getWidth(), getHeight(), paint);
        // CLEAR over the mask clears the circle around the anchor
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        float radius = Math.max(size[0], size[1]) / 2f + 3f + UIUtil.dp2px(mConfig.getGap());
        temp.drawCircle(mLocation[0] + size[0] / 2f, mLocation[1] + size[1] / 2f, radius, paint);
        return bitmap;
    }

    private void dropMask() {
        if (mMask != null) {
            mMask.recycle();
            mMask = null;
        }
    }

    // a transparent view of the anchor's size and place, which the other children are set against
    private void addAnchorView() {
        int[] size = mConfig.getAnchor().getSize();
        View anchorView = new View(getContext());
        anchorView.setId(R.id.ttdp_id_guide_line);
        LayoutParams params = new LayoutParams(size[0], size[1]);
        params.leftToLeft = LayoutParams.PARENT_ID;
        params.topToTop = LayoutParams.PARENT_ID;
        params.leftMargin = mLocation[0];
        params.topMargin = mLocation[1];
        addView(anchorView, params);
    }

    private void addLinkView() {
        if (mConfig.getLinkAnchorImage() == 0) {
            return;
        }
        mLinkView = new ImageView(getContext());
        mLinkView.setId(R.id.ttdp_id_guide_link_image_view);
        mLinkView.setImageResource(mConfig.getLinkAnchorImage());
        mLinkView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int id = R.id.ttdp_id_guide_line;
        int gap = UIUtil.dp2px(mConfig.getLinkAnchorInterval());
        switch (mConfig.getHintPosition()) {
            case 0:
                params.topToTop = id;
                params.bottomToBottom = id;
                params.rightToLeft = id;
                params.rightMargin = gap;
                break;
            case 1:
                params.topToTop = id;
                params.bottomToBottom = id;
                params.leftToRight = id;
                params.leftMargin = gap;
                break;
            case 2:
                params.leftToLeft = id;
                params.rightToRight = id;
                params.bottomToTop = id;
                params.bottomMargin = gap;
                break;
            default:
                params.leftToLeft = id;
                params.rightToRight = id;
                params.topToBottom = id;
                params.topMargin = gap;
                break;
        }
        addView(mLinkView, params);
    }

    /**
     * The hint goes beyond the link image (or the anchor) and is centred on the anchor, unless that
     * would cross a screen edge; then it is pinned 5dp from that edge.
     */
    private void addHintView() {
        View hint = mConfig.getHintView();
        if (hint == null) {
            return;
        }
        if (hint.getParent() instanceof ViewGroup) {
            ((ViewGroup) hint.getParent()).removeView(hint);
        }
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        hint.measure(spec, spec);
        int[] size = mConfig.getAnchor().getSize();
        int next = mLinkView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
        int id = R.id.ttdp_id_guide_line;
        int edge = UIUtil.dp2px(5);
        int position = mConfig.getHintPosition();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (position == 0 || position == 1) {
            int screenHeight = UIUtil.getScreenHeight(getContext());
            int half = hint.getMeasuredHeight() / 2;
            int middle = mLocation[1] + size[1] / 2;
            if (middle - half <= 0) {
                params.topToTop = LayoutParams.PARENT_ID;
                params.topMargin = edge;
            } else if (screenHeight - middle - half <= 0) {
                params.bottomToBottom = LayoutParams.PARENT_ID;
                params.bottomMargin = edge;
            } else {
                params.topToTop = id;
                params.bottomToBottom = id;
            }
            if (position == 0) {
                params.rightToLeft = next;
            } else {
                params.leftToRight = next;
            }
        } else {
            int screenWidth = UIUtil.getScreenWidth(getContext());
            int half = hint.getMeasuredWidth() / 2;
            int middle = mLocation[0] + size[0] / 2;
            if (middle - half <= 0) {
                params.leftToLeft = LayoutParams.PARENT_ID;
                params.leftMargin = edge;
            } else if (screenWidth - middle - half <= 0) {
                params.rightToRight = LayoutParams.PARENT_ID;
                params.rightMargin = edge;
            } else {
                params.leftToLeft = id;
                params.rightToRight = id;
            }
            if (position == 2) {
                params.bottomToTop = next;
            } else {
                params.topToBottom = next;
            }
        }
        addView(hint, params);
    }
}
