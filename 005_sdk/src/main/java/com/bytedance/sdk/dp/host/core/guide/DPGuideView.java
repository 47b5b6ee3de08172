/*
 * Draws a dimmed overlay with a circular hole over one target area, and lays out a link icon and a
 * content view next to that hole. setConfig copies the target, icon, offset and background from a
 * GuideConfig, and shifts the target's location. show then adds, in order, an invisible
 * placeholder the size of the target, the link icon anchored to it, and the content anchored to
 * the icon or the placeholder. That order matters because the later views constrain to the ids of
 * the earlier ones. dismiss removes every child and detaches the view from its parent, so it can
 * be configured and shown again.
 */
package com.bytedance.sdk.dp.host.core.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.guide.GuideConfig.GuideTarget;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPGuideView extends ConstraintLayout {

    private Context context;

    private GuideTarget target;
    private GuideConfig config;
    @DrawableRes
    private int linkIconRes;
    /**
     * Gap in dp, turned into pixels with dp2px, between the link icon and the placeholder on the
     * chosen side.
     */
    private int linkOffset;

    /**
     * Target's top-left point, used for the mask, the placeholder and the fit checks. It keeps its
     * previous values when the target or its location is null.
     */
    private int[] location = new int[2];
    private Paint paint;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Guards show and dismiss, so repeated calls of either do nothing.
     */
    private boolean showing = false;
    private ImageView linkImageView = null;

    public DPGuideView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        // One paint serves both the mask fill and the hole, and this colour is the dim tint.
        paint.setColor(Color.parseColor("#D0000000"));
        initScreenSize(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
    }

    /**
     * Must run before show, which returns early while config is null. The coordinates are fixed
     * here at configuration time, not at show time. Returns this for chaining.
     */
    public DPGuideView setConfig(@NonNull GuideConfig config) {
        this.config = config;
        this.target = this.config.getTarget();
        this.linkIconRes = this.config.getLinkIconRes();
        this.linkOffset = this.config.getLinkOffset();
        setBackgroundColor(this.config.getBackgroundColor());
        getCoordinate();
        return this;
    }

    public void show() {
        // Does nothing before setConfig or while already showing.
        if (config == null) {
            return;
        }
        if (showing) {
            return;
        }
        addGuideLine();
        addLinkImage();
        addContentView();
        this.showing = true;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // Children go first, so the next show starts from an empty layout. Removing itself from
        // the parent is what lets a caller add it to a parent again.
        removeAllViews();
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(this);
        }
        this.showing = false;
    }

    // Dims the whole view and cuts out a circle around the target.
    private void drawMask(Canvas canvas) {
        // No mask at all when there is no target or no size.
        if (target == null) {
            return;
        }
        int[] size = target.getSize();
        if (size == null) {
            return;
        }

        int cw = canvas.getWidth();
        int ch = canvas.getHeight();
        Bitmap bitmap;
        // A fresh full-size bitmap is made on each draw. The screen size is the fallback when the
        // canvas reports a zero width or height.
        if (cw != 0 && ch != 0) {
            bitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas temp = new Canvas(bitmap);
        temp.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        // XOR mode makes the circle clear the pixels already filled by the rectangle, leaving a
        // transparent hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paint.setAntiAlias(true);
        // The radius is half the larger side, plus 3 px, plus the configured radius in dp.
        // Example: a 100 x 40 target at location (20, 200) with radius 0 gives centre (70, 220)
        // and radius 53.
        int width = size[0];
        int height = size[1];
        float w2 = 3.0f;
        if (width >= height) {
            temp.drawCircle(location[0] + width / 2f, location[1] + height / 2f, width / 2f + w2 + ScreenUtils.dp2px(config.getRadius()), paint);
        } else {
            temp.drawCircle(location[0] + width / 2f, location[1] + height / 2f, height / 2f + w2 + ScreenUtils.dp2px(config.getRadius()), paint);
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    private void initScreenSize(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
    }

    private void getCoordinate() {
        if (target == null) {
            return;
        }
        int[] loc = target.getLocation();
        if (loc == null) {
            return;
        }
        // x is copied as is and y is reduced by the status bar height. The mask, the placeholder
        // and the fit checks all use this shifted point.
        location[0] = loc[0];
        location[1] = loc[1] - ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * Transparent view of the target's size, pinned top-left with margins equal to location. Its
     * id marks where the target sits for the other constraints. Nothing is added when target or its
     * size is null.
     */
    private void addGuideLine() {
        if (target == null) {
            return;
        }
        int[] size = target.getSize();
        if (size == null) {
            return;
        }
        int w = size[0];
        int h = size[1];
        float x = location[0];
        float y = location[1];

        ImageView guideLineView = new ImageView(context);
        guideLineView.setBackgroundColor(context.getResources().getColor(R.color.ttdp_transparent_color));
        guideLineView.setId(R.id.ttdp_id_guide_line);
        LayoutParams params = new LayoutParams(w, h);
        // A constraint target of 0 is the parent, so the left and top margins alone place the
        // placeholder at location.
        params.leftToLeft = 0;
        params.topToTop = 0;
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        addView(guideLineView, params);
    }

    // Link position: 0 left of the target, 1 right, 2 above, 3 below.
    private void addLinkImage() {
        // Cleared first, so addContentView falls back to the placeholder when no icon is added
        // this time. A linkIconRes of 0 means no icon.
        linkImageView = null;
        if (linkIconRes == 0 || target == null) {
            return;
        }

        linkImageView = new ImageView(context);
        linkImageView.setId(R.id.ttdp_id_guide_link_image_view);
        linkImageView.setImageResource(linkIconRes);
        linkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int linkPosition = config.getLinkPosition();
        // For each side, the icon is centred along the placeholder's matching axis and pushed out
        // by the offset. Any other position leaves it with no constraints.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (linkPosition) {
            case 0:
                params.topToTop = R.id.ttdp_id_guide_line;
                params.bottomToBottom = R.id.ttdp_id_guide_line;
                params.rightToLeft = R.id.ttdp_id_guide_line;
                params.rightMargin = ScreenUtils.dp2px(linkOffset);
                break;
            case 1:
                params.topToTop = R.id.ttdp_id_guide_line;
                params.bottomToBottom = R.id.ttdp_id_guide_line;
                params.leftToRight = R.id.ttdp_id_guide_line;
                params.leftMargin = ScreenUtils.dp2px(linkOffset);
                break;
            case 2:
                params.leftToLeft = R.id.ttdp_id_guide_line;
                params.rightToRight = R.id.ttdp_id_guide_line;
                params.bottomToTop = R.id.ttdp_id_guide_line;
                params.bottomMargin = ScreenUtils.dp2px(linkOffset);
                break;
            case 3:
                params.leftToLeft = R.id.ttdp_id_guide_line;
                params.rightToRight = R.id.ttdp_id_guide_line;
                params.topToBottom = R.id.ttdp_id_guide_line;
                params.topMargin = ScreenUtils.dp2px(linkOffset);
                break;
            default:
                break;
        }

        addView(linkImageView, params);
    }

    // Places the content beside the link image (or the target), keeping it inside the screen.
    private void addContentView() {
        if (target == null) {
            return;
        }
        View contentView = config.getContentView();
        if (contentView == null) {
            return;
        }

        int[] size = target.getSize();
        if (size == null) {
            return;
        }

        int linkPosition = config.getLinkPosition();
        // Uses the content's existing measurement and measures it here only when either side is
        // still 0, because the fit checks below need its size.
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        if (width == 0 || height == 0) {
            measureView(contentView);
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
        }
        int w = size[0];
        int h = size[1];
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Positions 0 and 1 test the content against the screen vertically. If centring it on the
        // target would cross the top, it is pinned to the top with 5 dp. Else, if it would cross
        // the bottom, it is pinned to the bottom with 5 dp. Otherwise it is centred on the
        // placeholder. Example: target y 10, h 40 and content height 100 give 10 + 20 - 50 = -20,
        // so it is pinned to the top. In each branch it sits beside the link icon if one was
        // added, else beside the placeholder.
        switch (linkPosition) {
            case 0:
                if (location[1] + h / 2 - height / 2 <= 0) {
                    params.topToTop = 0;
                    params.rightToLeft = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                    params.topMargin = ScreenUtils.dp2px(5);
                } else if (screenHeight - location[1] - h / 2 - height / 2 <= 0) {
                    params.bottomToBottom = 0;
                    params.rightToLeft = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                    params.bottomMargin = ScreenUtils.dp2px(5);
                } else {
                    params.topToTop = R.id.ttdp_id_guide_line;
                    params.bottomToBottom = R.id.ttdp_id_guide_line;
                    params.rightToLeft = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                }
                break;
            case 1:
                if (location[1] + h / 2 - height / 2 <= 0) {
                    params.topToTop = 0;
                    params.leftToRight = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                    params.topMargin = ScreenUtils.dp2px(5);
                } else if (screenHeight - location[1] - h / 2 - height / 2 <= 0) {
                    params.bottomToBottom = 0;
                    params.leftToRight = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                    params.bottomMargin = ScreenUtils.dp2px(5);
                } else {
                    params.topToTop = R.id.ttdp_id_guide_line;
                    params.bottomToBottom = R.id.ttdp_id_guide_line;
                    params.leftToRight = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                }
                break;
            case 2:
                // Positions 2 and 3 run the same test horizontally against the screen width,
                // pinning to the left or right edge with 5 dp. The content goes above (2) or below
                // (3) the icon or placeholder.
                if (location[0] + w / 2 - width / 2 <= 0) {
                    params.leftToLeft = 0;
                    params.bottomToTop = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                    params.leftMargin = ScreenUtils.dp2px(5);
                } else if (screenWidth - location[0] - w / 2 - width / 2 <= 0) {
                    params.rightToRight = 0;
                    params.bottomToTop = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                    params.rightMargin = ScreenUtils.dp2px(5);
                } else {
                    params.leftToLeft = R.id.ttdp_id_guide_line;
                    params.rightToRight = R.id.ttdp_id_guide_line;
                    params.bottomToTop = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                }
                break;
            case 3:
                if (location[0] + w / 2 - width / 2 <= 0) {
                    params.leftToLeft = 0;
                    params.topToBottom = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                    params.leftMargin = ScreenUtils.dp2px(5);
                } else if (screenWidth - location[0] - w / 2 - width / 2 <= 0) {
                    params.rightToRight = 0;
                    params.topToBottom = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                    params.rightMargin = ScreenUtils.dp2px(5);
                } else {
                    params.leftToLeft = R.id.ttdp_id_guide_line;
                    params.rightToRight = R.id.ttdp_id_guide_line;
                    params.topToBottom = linkImageView != null ? R.id.ttdp_id_guide_link_image_view : R.id.ttdp_id_guide_line;
                }
                break;
            // Any other position adds the content with no constraints.
            default:
                break;
        }
        addView(contentView, params);
    }

    private void measureView(View view) {
        // A non-negative fixed size is measured EXACTLY. MATCH_PARENT or WRAP_CONTENT gives
        // AT_MOST with the param value itself as the size, and any other negative value gives
        // UNSPECIFIED. With no layout params both specs are UNSPECIFIED with size 0.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int widthSpec = params.width != LayoutParams.MATCH_PARENT && params.width != LayoutParams.WRAP_CONTENT
                    ? params.width >= 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST;
            widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, widthSpec);
            int heightSpec = params.height != LayoutParams.MATCH_PARENT && params.height != LayoutParams.WRAP_CONTENT
                    ? params.height >= 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST;
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, heightSpec);
            view.measure(widthSpec, heightSpec);
        } else {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
        }
    }
}
