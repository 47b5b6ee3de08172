/*
 * Shows a full-screen, translucent dislike popup whose content panel is placed at given
 * coordinates, with a top or bottom arrow pointing at an anchor. The constructor inflates the
 * wrapper, routes outside taps to cancel, sets window attributes and builds a page flipper holding
 * an index page. Page switches come back through the OnPageChangeListener callbacks, where
 * animToPage re-measures the position through DPDislikeDialogManager and animates the panel's
 * height and y. show and dismiss register and unregister the dialog in DPDialogShowHelper.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class DPDislikeDialog extends DPDialog implements IDPDislikeDialog, IDPPageFlipper.OnPageChangeListener {

    private Resources res;

    private DPDislikeDialogLinear wrapView;
    private DPNewDPDislikeRelativeLayout contentView;

    /**
     * Window attributes captured and overwritten in the constructor.
     */
    WindowManager.LayoutParams lp;

    private DPPageFlipper mainLayout;
    IDPPageFlipper pageFlipper;
    /**
     * Three slots, but initPages fills only slot 0, so getPage returns null for indices 1 and 2.
     */
    DPDislikeDialogPage[] dislieDialogPages;

    private ImageView topArrow, bottomArrow;
    /**
     * Chooses the direction of the reveal clip in tryShowAnim.
     */
    private boolean bottom;

    private boolean isNight = false;

    private NewDislikeDialogClient mNewDislikeDialogClient;
    private NewDislikeParam newDislikeParam;
    private IDPDislikeDialog.WindowFocusChangeListener windowFocusChangeListener;
    private boolean mIsDismissing = false;
    private boolean mDisposed; //该dislike是否已经被回收，也就是说，内部的对象都变为null了
    View anchor;
    boolean fromFeed;
    /**
     * Holds top, fit and yOffset, which animToPage reads before and after measureDialogPosition to
     * decide how to move the panel.
     */
    DPDislikeDialogManager.State state;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The listener fires on any focus change, gained or lost, because hasFocus is not passed
        // on.
        if (windowFocusChangeListener != null) {
            windowFocusChangeListener.onFocusChange(this);
        }
        tryRefreshTheme(isNight);
    }

    @Override
    public void setCallback(IDPDislikeDialog.WindowFocusChangeListener callback) {
        this.windowFocusChangeListener = callback;
    }

    @Override
    public void toggle(boolean top) {
        // Exactly one arrow is visible. requestLayout is needed because switching to GONE changes
        // the panel's size.
        UIUtil.setViewVisibility(topArrow, top ? View.VISIBLE : View.GONE);
        UIUtil.setViewVisibility(bottomArrow, top ? View.GONE : View.VISIBLE);
        contentView.requestLayout();
    }

    /**
     * Returns 0 until the arrow has been laid out, and the same holds for getBottomHeight.
     */
    public int getTopArrowHeight() {
        return topArrow.getHeight();
    }

    public int getBottomHeight() {
        return bottomArrow.getHeight();
    }

    public NewDislikeDialogClient getNewDislikeDialogClient() {
        return mNewDislikeDialogClient;
    }

    public static class NewDislikeParam {
        public NewDislikeDialogClient client;

        public NewDislikeParam(NewDislikeDialogClient client) {
            this.client = client;
        }
    }

    /**
     * Assumes contentView's parent gives it MarginLayoutParams, otherwise the cast throws.
     */
    public int getRightMargin() {
        return ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).rightMargin;
    }

    public int getLeftMargin() {
        return ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).leftMargin;
    }

    public DPDislikeDialog(Activity context, NewDislikeDialogClient client, View anchor) {
        super(context, R.style.ttdp_dislike_dialog_style);
        // On API 21 and above the status bar is made translucent so the full-screen window can
        // draw under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        this.mNewDislikeDialogClient = client;
        this.anchor = anchor;
        newDislikeParam = new NewDislikeParam(client);

        // Resources and the inflater come from InnerManager's context rather than the Activity.
        res = InnerManager.getContext().getResources();

        LayoutInflater inflater =
                (LayoutInflater) InnerManager.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                );

        // Inflated with a null root, so the wrapper's layout params are only assigned by
        // setContentView below.
        wrapView =
                (DPDislikeDialogLinear) inflater.inflate(R.layout.ttdp_dislike_dialog_layout, null);
        contentView = wrapView.findViewById(R.id.ttdp_dislike_content_view);
        // contentView must be found before initViews, which returns early when it is null and
        // would leave the arrows and pages unset.
        initViews();
        // Any ACTION_DOWN outside contentView but inside the wrapper calls cancel, which goes to
        // dismiss.
        wrapView.setListenerView(contentView);
        wrapView.setListener(
                new DPDislikeDialogLinear.OnCancelListener() {
                    @Override
                    public void onCancle() {
                        cancel();
                    }
                }
        );
        state = new DPDislikeDialogManager.State();

        setContentView(wrapView);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        lp = window.getAttributes();
        // 设置dialog的位置为右上
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        // 设置left位移为0
        lp.x = 0;
        // 设置top位移为0
        lp.y = 0;
        // 设置dialog的宽度为当前手机屏幕的宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为填满父布局
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置dialog的透明度
        lp.alpha = 1.0f;
        // Zero disables the system window animation; the reveal is drawn by tryShowAnim instead.
        lp.windowAnimations = 0;
        // 设置窗口浮出时背景透明度
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);

        // Routes the content view's dislike callback to dismissWithAnim.
        contentView.setCallback(
                new DPDislikeRelativeLayout.DislikeCallback() {
                    @Override
                    public void call() {
                        dismissWithAnim();
                    }
                }
        );
    }

    private void initViews() {
        if (contentView == null) {
            return;
        }
        topArrow = contentView.findViewById(R.id.ttdp_dislike_top_arrow);
        mainLayout = contentView.findViewById(R.id.ttdp_dislike_main_layout);
        bottomArrow = contentView.findViewById(R.id.ttdp_dislike_bottom_arrow);
        // mainLayout must be non-null here because initPages uses it as the page flipper.
        contentView.updateJudgeLocationView(mainLayout);
        initPages();
    }

    /**
     * 设置顶部指示器的右边距
     */
    @Override
    public void setIndicatorRightMarginForUp(int indicatorDirectionX) {
        // rightMargin is indicatorX minus half the arrow width minus the panel's right margin,
        // e.g. 300 - 40/2 - 20 = 260.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        // A width of 0 means the arrow is not laid out yet. measure(0, 0) uses UNSPECIFIED specs,
        // so it gives the arrow's natural width instead.
        if (topArrow.getWidth() == 0) {
            topArrow.measure(0, 0);
            params.rightMargin = indicatorDirectionX
                    - topArrow.getMeasuredWidth() / 2 - getRightMargin();
        } else {
            params.rightMargin = indicatorDirectionX - topArrow.getWidth() / 2 - getRightMargin();
        }

        int margin = InnerManager.getContext().getResources().getDimensionPixelSize(
                R.dimen.ttdp_dislike_dialog_radius
        );
        // Any result below the radius dimension is replaced by half of it, e.g. with a radius of
        // 12, a computed 5 becomes 6.
        if (params.rightMargin < margin) {
            params.rightMargin = margin / 2;
        }
        topArrow.setLayoutParams(params);
    }

    /**
     * 设置底部指示器的右边距
     */
    @Override
    public void setIndicatorRightMarginForDown(int indicatorDirectionX) {
        // Same arithmetic and clamp as the top arrow, applied to the bottom arrow.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        if (bottomArrow.getWidth() == 0) {
            bottomArrow.measure(0, 0);
            params.rightMargin = indicatorDirectionX
                    - bottomArrow.getMeasuredWidth() / 2 - getRightMargin();
        } else {
            params.rightMargin =
                    indicatorDirectionX - bottomArrow.getWidth() / 2 - getRightMargin();
        }

        int margin = InnerManager.getContext().getResources().getDimensionPixelSize(
                R.dimen.ttdp_dislike_dialog_radius
        );
        if (params.rightMargin < margin) {
            params.rightMargin = margin / 2;
        }
        bottomArrow.setLayoutParams(params);
    }

    @Override
    public int getHeight() {
        // Measured height, which is 0 before the first measure pass.
        return contentView.getMeasuredHeight();
    }

    @Override
    public void showAt(int parentX, int parentY) {
        // Panel x is parentX plus both left margins, e.g. 100 + 0 + 16 = 116, and y is worked out
        // the same way from the top margins.
        ViewGroup.MarginLayoutParams wp = (ViewGroup.MarginLayoutParams) wrapView.getLayoutParams();
        ViewGroup.MarginLayoutParams cp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.setX(parentX + wp.leftMargin + cp.leftMargin);
        contentView.setY(parentY + wp.topMargin + cp.topMargin);
        // The dialog is shown before the animation starts. tryShowAnim does nothing when the panel
        // has not been measured yet.
        show();
        tryShowAnim(true, null);
    }

    void moveTo(float pX, float pY) {
        contentView.setX(pX);
        contentView.setY(pY);
    }

    /**
     * Positions the panel the same way as showAt(x, y) but shows it without the reveal animation.
     */
    public void showAt(int parentX, int parentY, int arrowX) {
        ViewGroup.MarginLayoutParams wp = (ViewGroup.MarginLayoutParams) wrapView.getLayoutParams();
        ViewGroup.MarginLayoutParams cp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.setX(parentX + wp.leftMargin + cp.leftMargin);
        contentView.setY(parentY + wp.topMargin + cp.topMargin);
        show();
    }

    @Override
    public void dismiss() {
        // The window is dismissed only when the Activity is not finishing and, on API 17 and
        // above, not destroyed. A non-Activity context always dismisses.
        if (mContext instanceof Activity) { // Activity
            if (!((Activity) mContext).isFinishing()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) mContext).isDestroyed()) {
                        dismissWithExceptionHandling();
                    }
                } else {
                    dismissWithExceptionHandling();
                }
            }
        } else {
            dismissWithExceptionHandling();
        }
        // Deregistration and clearing the inherited mContext happen whatever the branch. A second
        // dismiss therefore takes the non-Activity branch and calls super.dismiss directly.
        DPDialogShowHelper.getInst().removeDialog(DPDislikeDialog.this);
        mContext = null;
    }

    private void dismissWithExceptionHandling() {
        // Any exception from super.dismiss is caught and ignored, so dismiss still goes on to
        // deregister the dialog.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    @Override
    public void show() {
        super.show();
        // Registered only after super.show returns.
        DPDialogShowHelper.getInst().addDialog(DPDislikeDialog.this);
    }

    @Override
    public boolean canShowAnim() {
        // The reveal needs a non-zero measured size because it animates the clip from or to the
        // full height.
        return contentView.getMeasuredWidth() > 0 && contentView.getMeasuredHeight() > 0;
    }

    private boolean tryShowAnim(boolean top, final Animation.AnimationListener listener) {
        if (!canShowAnim()) {
            return false;
        }
        // Clipping is enabled before the top check, so a call with top false enables it and
        // returns true without animating.
        contentView.setClipAnimationEnable(true);
        int contentHeight = contentView.getMeasuredHeight();
        if (!top) {
            return true;
        }
        ValueAnimator animator;
        // With bottom set, the clip grows from 0 to the full height. Otherwise it shrinks from the
        // full height to 0 with setFromBottomToTop(true). Both run for 300 ms on the same cubic
        // curve.
        if (bottom) {
            animator = ValueAnimator.ofInt(0, contentHeight).setDuration(300);
            contentView.setFromBottomToTop(false);
            animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));
            animator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int h = (Integer) animation.getAnimatedValue();
                            // Each frame sets the clip height, then invalidates and requests
                            // layout so the new clip is drawn.
                            contentView.setDrawingClip(h);
                            contentView.invalidate();
                            contentView.requestLayout();
                        }
                    }
            );
            animator.start();
        } else {
            animator = ValueAnimator.ofInt(contentHeight, 0).setDuration(300);
            contentView.setFromBottomToTop(true);
            animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));
            animator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int h = (Integer) animation.getAnimatedValue();
                            contentView.setDrawingClip(h);
                            contentView.invalidate();
                            contentView.requestLayout();
                        }
                    }
            );
            animator.start();
        }
        return true;
    }

    public void dismissWithAnim() {
    }

    /**
     * Supplies position data through ReturnValue and receives the dislike click; the dialog only
     * stores the client and hands it to its pages through NewDislikeParam.
     */
    public static abstract class NewDislikeDialogClient {

        public static class ReturnValue {

            public int listLocalY;
            public int listLocalX;
            public int listHeight;
            public int upBound;
            public int bottomBound;
        }

        public abstract ReturnValue onDialogChangePosition();

        public abstract void onDislikeClick();
    }

    public DPDislikeDialogManager.State getState() {
        return state;
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void initDislikeDialog() {
        // Rules are added to the existing params, so ALIGN_PARENT_RIGHT is set in both branches.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        int width = res.getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_max_width);
        // With a max width of 300 and an outside padding of 16, the threshold is 332: a 360-wide
        // screen gets a 300-wide panel on the right, and a 320-wide screen gets a full-width
        // panel.
        if (UIUtil.getScreenWidth(InnerManager.getContext())
                > width + (2
                * res.getDimensionPixelSize(R.dimen.ttdp_dislike_list_item_horizontal_outside_padding))) {//说明屏幕足够宽
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.width = width;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        mainLayout.setLayoutParams(lp);
    }

    private void setItems() {
        initDislikeDialog();
    }

    public void tryRefreshTheme(boolean isNight) {
        // Only records the new flag when it differs from the current one.
        if (this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
    }

    public void setArrowGone() {
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.GONE);
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    /**
     * Dismisses whatever value is passed, including false.
     */
    public void setDisposed(boolean disposed) {
        mDisposed = disposed;
        dismiss();
    }

    private void initPages() {
        // The main layout doubles as the flipper. Pages are built lazily when the flipper calls
        // createPage.
        pageFlipper = mainLayout;
        dislieDialogPages = new DPDislikeDialogPage[3];
        dislieDialogPages[0] = new DPDislikeIndexPage(pageFlipper, this, newDislikeParam);
        pageFlipper.init(1, this, true);
    }

    private DPDislikeDialogPage getPage(int page) {
        // Returns null for a missing array, an out-of-range index, or an unfilled slot.
        if (dislieDialogPages == null
                || dislieDialogPages.length <= 0
                || page >= dislieDialogPages.length
                || page < 0) {
            return null;
        }
        return dislieDialogPages[page];
    }

    @Override
    public View createPage(int pageIndex) {
        DPDislikeDialogPage page = getPage(pageIndex);
        if (page != null) {
            return page.createView();
        } else {
            return null;
        }
    }

    /**
     * Updated in afterToPage and used by animToPage as the page being left.
     */
    int lastPage = 0;

    private void animToPage(int toPage) {
        // 获取动画前top是否为true
        boolean tempState = state.top;
        final float x = contentView.getX();
        final float y = contentView.getY();
        // 获取两个page的高度
        int fromHeight = pageFlipper.getPageHeight(lastPage);
        int toHeight = pageFlipper.getPageHeight(toPage);
        // 动画前的fit
        boolean preFit = state.fit;
        // 动画前的yoffset
        int preYOffset = state.yOffset;
        // 重新measure一遍之后的高度
        int measuredHeight = getHeight() + (toHeight - fromHeight);
        DPDislikeDialogManager.getInstance()
                .measureDialogPosition(InnerManager.getContext(), this,
                        anchor, fromFeed, measuredHeight);
        // 由fit变为不fit时，按yOffset的变化量移动位置
        int yOffset = 0;
        // Only when the panel stops fitting are the arrows hidden and the move set to the change
        // in yOffset.
        if (preFit && !state.fit) {//发生了扩张
            //这里直接可以先把上下箭头全部隐藏
            setArrowGone();
            yOffset = state.yOffset - preYOffset;
        }
        final int yoffset = yOffset;
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight).setDuration(300);
        animator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                        layoutParams.height = h;
                        mainLayout.setLayoutParams(layoutParams);
                        // Equal heights return here, which avoids dividing by zero in the fraction
                        // below.
                        if (toHeight == fromHeight) {
                            return;
                        }
                        // Fraction of the height change done so far, e.g. from 200 to 300 with h =
                        // 250 gives 0.5.
                        float offset = (float) (Math.abs(h - fromHeight) * 1.0 / Math
                                .abs(toHeight - fromHeight));
                        if (tempState) {
                            // With a non-zero yoffset the panel slides by that fraction of it.
                            // Otherwise, with top set, y falls by the growth, e.g. 50 at h = 250,
                            // which keeps the bottom edge still.
                            if (yoffset != 0) {//扩大
                                moveTo(x, y + (yoffset * offset));
                            } else {
                                moveTo(x, y - (h - fromHeight));
                            }
                        } else {
                            // Without top and with yoffset 0, y stays put and the panel grows
                            // downward.
                            if (yoffset != 0) {//缩小变扩大
                                moveTo(x, y + (yoffset * offset));
                            }
                        }
                    }
                }
        );
        animator.start();
    }

    @Override
    public void beforeToPage(int toPage) {
        DPDislikeDialogPage page = getPage(toPage);
        if (page != null) {
            // Runs only for a page that exists. The target page's afterPage runs before the
            // animation.
            page.afterPage();
            // Turns off the clip animation that tryShowAnim left enabled, before the height
            // animation starts.
            contentView.setClipAnimationEnable(false);
            animToPage(toPage);
        }
    }

    @Override
    public void onPageCreated(int pageIndex, int w, int h) {

    }

    @Override
    public void afterToPage(int toPage) {
        // Recorded after the switch so the next animToPage starts from this page's height.
        lastPage = toPage;
    }
}
