/*
 * Shows a popup of dislike options tied to an anchor view. The popup fills the window with a 0.3
 * dim and places its content view at absolute coordinates, with an arrow above or below pointing
 * at the anchor. Callers position it with showAt, which also runs an opening clip animation, or
 * with showWithoutAnimation. show registers the dialog with DislikeManager, while dismiss
 * unregisters it and drops the owner activity. The content is a page flipper, and selecting an
 * item animates the page height, first asking DislikeState to work out the placement again against
 * the anchor. Cancel from the layout, cancel() and dismissFromUser all end in dismiss.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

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

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DislikeDialog extends DislikeBaseDialog implements DislikeHost, DislikePager.DislikePagerListener {
    /**
     * The pager is set up with this level count, and the items array gets SUPPORTED_LEVEL + 2 = 3
     * slots. Only slot 0 is filled.
     */
    private static final int SUPPORTED_LEVEL = 1;
    private DislikeHost.DislikeListener listener;
    /**
     * Placement state for the content relative to the anchor. It is recalculated in
     * animateDislikeHeight, which reads its above, expanded and offset fields.
     */
    DislikeStateHolder.DislikeState dislikeState;
    private DislikeData dislikeData;
    private DislikeDataHolder actionHolder;

    View anchorView;
    DPDislikeDialogLinear dialogLayout;
    private DPNewDPDislikeRelativeLayout contentView;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private DPPageFlipper mainLayout;

    private Resources resources;

    DislikePager pager;
    DislikeItem[] items;
    /**
     * Page whose height is the starting height in animateDislikeHeight. It changes only through
     * setSelectedPosition, not in onItemSelected.
     */
    int selectedPosition = 0;
    boolean reverse;
    private boolean pendingDismiss = false;
    private boolean dismissRequested;
    private boolean fromTop;
    private boolean expanded = false;

    WindowManager.LayoutParams windowParams;

    public static class DislikeDataHolder {
        public DislikeData data;

        public DislikeDataHolder(DislikeData data) {
            this.data = data;
        }
    }

    /**
     * Right margin of the content view. The arrow positioning subtracts it so arrow offsets are
     * measured inside the content.
     */
    public int getRightMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        return lp.rightMargin;
    }

    /**
     * The layout is inflated with the InnerManager context, not the owner activity. contentView
     * must be looked up before bindViews, because bindViews finds the arrows and pager inside it
     * and builds the pager items.
     */
    public DislikeDialog(Activity ownerActivity, DislikeData data, View anchorView) {
        super(ownerActivity, R.style.ttdp_dislike_dialog_style);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the status bar is made translucent so the full-screen window can
            // lay out under it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dislikeData = data;
        this.anchorView = anchorView;
        actionHolder = new DislikeDataHolder(data);
        resources = InnerManager.getContext().getResources();
        dialogLayout = (DPDislikeDialogLinear) (((LayoutInflater) InnerManager.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.ttdp_dislike_dialog_layout, null));
        contentView = (DPNewDPDislikeRelativeLayout) dialogLayout.findViewById(R.id.ttdp_dislike_content_view);
        bindViews();
        dialogLayout.setListenerView(contentView);
        dialogLayout.setListener(new DPDislikeDialogLinear.OnCancelListener() {
            @Override
            public void onCancel() {
                DislikeDialog.this.cancel();
            }
        });
        dislikeState = new DislikeStateHolder.DislikeState();
        setContentView(dialogLayout);
        // Touching outside or pressing back cancels, and cancel() here routes to dismiss().
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        windowParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        // The window is full screen at the top-right with no offset, and the content is placed
        // inside it by setX and setY. Window animations are off because animateContent provides
        // the opening effect.
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.alpha = 1f;
        windowParams.windowAnimations = 0;
        windowParams.dimAmount = 0.3f;
        dialogWindow.setAttributes(windowParams);
        contentView.setCallback(new DPDislikeRelativeLayout.Callback() {
            @Override
            public void call() {
                onDislikeCallback();
            }
        });
    }

    private void bindViews() {
        if (contentView == null) {
            return;
        }
        topArrow = (ImageView) contentView.findViewById(R.id.ttdp_dislike_top_arrow);
        mainLayout = (DPPageFlipper) contentView.findViewById(R.id.ttdp_dislike_main_layout);
        bottomArrow = (ImageView) contentView.findViewById(R.id.ttdp_dislike_bottom_arrow);
        contentView.setMainLayout(mainLayout);
        setupPager();
    }

    public static abstract class DislikeData {
        public static class DislikeRect {
            public int left;
            public int top;
            public int right;
            public int bottom;
        }

        public abstract DislikeRect getAnchorRect();

        public abstract void onDismissed();
    }

    /**
     * If the screen is wider than maxWidth plus two outside paddings, the pager gets maxWidth and
     * aligns right. Otherwise it stretches between both edges.
     */
    public void updateLayoutWidth() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        int maxWidth = resources.getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_max_width);
        int screenWidth = ScreenUtils.getScreenWidth(InnerManager.getContext());
        int margin = resources.getDimensionPixelSize(R.dimen.ttdp_dislike_list_item_horizontal_outside_padding);
        if (screenWidth > maxWidth + 2 * margin) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.width = maxWidth;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        mainLayout.setLayoutParams(lp);
    }

    /**
     * Centres the arrow on x, measured from the right: rightMargin = x - arrowWidth / 2 - content
     * right margin. Before layout the width is 0, so measure(0, 0) supplies the natural width
     * instead. A margin below the corner radius is set to radius / 2, so with radius 16 a computed
     * 10 becomes 8.
     */
    public void positionTopArrow(int x) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        if (topArrow.getWidth() == 0) {
            topArrow.measure(0, 0);
            lp.rightMargin = x - topArrow.getMeasuredWidth() / 2 - getRightMargin();
        } else {
            lp.rightMargin = x - topArrow.getWidth() / 2 - getRightMargin();
        }
        int radius = InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_radius);
        if (lp.rightMargin < radius) {
            lp.rightMargin = radius / 2;
        }
        topArrow.setLayoutParams(lp);
    }

    /**
     * Same calculation as positionTopArrow, applied to the bottom arrow.
     */
    public void positionBottomArrow(int x) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        if (bottomArrow.getWidth() == 0) {
            bottomArrow.measure(0, 0);
            lp.rightMargin = x - bottomArrow.getMeasuredWidth() / 2 - getRightMargin();
        } else {
            lp.rightMargin = x - bottomArrow.getWidth() / 2 - getRightMargin();
        }
        int radius = InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_radius);
        if (lp.rightMargin < radius) {
            lp.rightMargin = radius / 2;
        }
        bottomArrow.setLayoutParams(lp);
    }

    /**
     * Like the other size getters, this reads 0 until the view has been laid out or measured.
     */
    public int getTopArrowHeight() {
        return topArrow.getHeight();
    }

    public int getBottomArrowHeight() {
        return bottomArrow.getHeight();
    }

    public int getContentHeight() {
        return contentView.getMeasuredHeight();
    }

    /**
     * Adds the left and top margins of both the dialog layout and the content view to x and y
     * before placing the content. It then shows the dialog and starts the opening animation, which
     * does nothing if the content has not been measured yet.
     */
    public void showAt(int x, int y) {
        ViewGroup.MarginLayoutParams dialogLayoutParams = (ViewGroup.MarginLayoutParams) dialogLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams contentViewLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.setX(x + dialogLayoutParams.leftMargin + contentViewLayoutParams.leftMargin);
        contentView.setY(y + dialogLayoutParams.topMargin + contentViewLayoutParams.topMargin);
        show();
        animateContent(true, null);
    }

    void setContentPosition(float x, float y) {
        contentView.setX(x);
        contentView.setY(y);
    }

    /**
     * Places the content the same way as showAt but skips the opening clip animation.
     */
    public void showWithoutAnimation(int x, int y, int width) {
        ViewGroup.MarginLayoutParams dialogLayoutParams = (ViewGroup.MarginLayoutParams) dialogLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams contentViewLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.setX(x + dialogLayoutParams.leftMargin + contentViewLayoutParams.leftMargin);
        contentView.setY(y + dialogLayoutParams.topMargin + contentViewLayoutParams.topMargin);
        show();
    }

    @Override
    public void setListener(DislikeHost.DislikeListener listener) {
        this.listener = listener;
    }

    /**
     * The underlying dismiss is skipped while the owner activity is finishing or, on API 17 and
     * above, destroyed. A non-Activity owner, including null, is dismissed directly. Unregistering
     * and clearing ownerActivity happen in every case.
     */
    @Override
    public void dismiss() {
        if (ownerActivity instanceof Activity) {
            if (!ownerActivity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!ownerActivity.isDestroyed()) {
                        dismissDialog();
                    }
                } else {
                    dismissDialog();
                }
            }
        } else {
            dismissDialog();
        }
        DislikeManager.getInstance().unregister(this);
        ownerActivity = null;
    }

    /**
     * Any exception from the base dismiss is swallowed, so the unregister and cleanup in dismiss
     * still run.
     */
    private void dismissDialog() {
        try {
            super.dismiss();
        } catch (Exception t) {
        }
    }

    public void setFromTop(boolean fromTop) {
        this.fromTop = fromTop;
    }

    @Override
    public void show() {
        super.show();
        // Registration follows super.show, so the manager only tracks a dialog whose show call
        // returned normally.
        DislikeManager.getInstance().register(this);
    }

    public boolean isContentMeasured() {
        return contentView.getMeasuredWidth() > 0 && contentView.getMeasuredHeight() > 0;
    }

    /**
     * Returns false and changes nothing if the content has no measured size. For expand=false it
     * only enables clipping and returns true.
     */
    private boolean animateContent(boolean expand, Animation.AnimationListener listener) {
        // nothing to animate before the content has been measured
        if (!isContentMeasured()) {
            return false;
        }
        int measuredHeight;
        contentView.setClipAnimationEnable(true);
        measuredHeight = contentView.getMeasuredHeight();
        if (!expand) {
            return true;
        }
        // When opening from the top, the clip grows from 0 to the full height over 300 ms.
        // Otherwise it runs from the full height to 0 with bottom-to-top clipping set. Both use
        // the cubic curve (0.14, 1.0, 0.34, 1.0), and each frame invalidates and requests layout
        // so the new clip is drawn.
        if (fromTop) {
            ValueAnimator va = ValueAnimator.ofInt(0, measuredHeight).setDuration(300);
            contentView.setFromBottomToTop(false);
            va.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int clip = (int) animation.getAnimatedValue();
                    contentView.setDrawingClip(clip);
                    contentView.invalidate();
                    contentView.requestLayout();
                }
            });
            va.start();
        } else {
            ValueAnimator va = ValueAnimator.ofInt(measuredHeight, 0).setDuration(300);
            contentView.setFromBottomToTop(true);
            va.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int clip = (int) animation.getAnimatedValue();
                    contentView.setDrawingClip(clip);
                    contentView.invalidate();
                    contentView.requestLayout();
                }
            });
            va.start();
        }
        return true;
    }

    public void onDislikeCallback() {
    }

    public DislikeStateHolder.DislikeState getDislikeState() {
        return dislikeState;
    }

    public DislikeData getDislikeData() {
        return dislikeData;
    }

    public void cancel() {
        dismiss();
    }

    /**
     * true shows the top arrow and hides the bottom one, and false does the reverse. Layout is
     * requested again because GONE changes the content's size.
     */
    public void setArrowVisible(boolean arrowVisible) {
        ScreenUtils.setViewVisibility(topArrow, arrowVisible ? View.VISIBLE : View.GONE);
        ScreenUtils.setViewVisibility(bottomArrow, arrowVisible ? View.GONE : View.VISIBLE);
        contentView.requestLayout();
    }

    /**
     * Only records the flag; nothing else reacts to it here.
     */
    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
    }

    public void hideArrows() {
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.GONE);
    }

    public void dismissFromUser(boolean isCancelled) {
        // Records whether the user cancelled before the dismiss runs.
        dismissRequested = isCancelled;
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (listener != null) {
            listener.onFocusChanged(this);
        }
        setExpanded(expanded);
    }

    /**
     * mainLayout acts as the pager. Only the first item is created, a list item bound to the
     * shared data holder.
     */
    private void setupPager() {
        pager = mainLayout;
        items = new DislikeItem[SUPPORTED_LEVEL + 2];
        items[0] = new DislikeListItem(pager, this, actionHolder);
        pager.setup(SUPPORTED_LEVEL, this, true);
    }

    @Override
    public void onPageChanged(int toPage, int pageCount, int fromPage) {
    }

    @Override
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getItemView(int position) {
        DislikeItem item = getItem(position);
        if (item != null) {
            return item.getView();
        }
        return null;
    }

    /**
     * Returns null for an out-of-range position or an empty slot, such as indexes 1 and 2.
     */
    private DislikeItem getItem(int position) {
        if (items != null && items.length > 0 && position < items.length && position >= 0) {
            return items[position];
        }
        return null;
    }

    /**
     * Animates the pager height from the selected page's height to the target page's over 300 ms.
     * First it asks the state to recompute placement for the content height plus the height
     * change: content 400, from 200 and to 300 updates with 500. The old expanded and offset
     * values are read before update so the move can be derived.
     */
    private void animateDislikeHeight(int position) {
        final int t = 300;
        final boolean above = dislikeState.above;
        final float x = contentView.getX();
        final float y = contentView.getY();

        final int fromHeight = pager.getPageHeight(selectedPosition);
        final int toHeight = pager.getPageHeight(position);

        final boolean unexpand = dislikeState.expanded;
        final int offset = dislikeState.offset;
        dislikeState.update(
                InnerManager.getContext(),
                this,
                this.anchorView,
                this.reverse,
                getContentHeight() + (toHeight - fromHeight)
        );
        int dy;
        // If the state was expanded before and is not anymore, the arrows are hidden and the
        // content shifts by the change in offset. Otherwise there is no shift.
        if (unexpand && !dislikeState.expanded) {
            hideArrows();
            dy = dislikeState.offset - offset;
        } else {
            dy = 0;
        }
        ValueAnimator va = ValueAnimator.ofInt(fromHeight, toHeight).setDuration(t);
        va.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
        final int finalDy = dy;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
                lp.height = h;
                mainLayout.setLayoutParams(lp);

                // With equal heights only the height is set and nothing moves. This also avoids
                // dividing by zero in the fraction below.
                if (toHeight == fromHeight) {
                    return;
                }

                float desY;
                // Progress from 0 to 1: going from 200 to 300, h = 250 gives 0.5, so a shift of 40
                // moves y by 20.
                float fraction = (float) (Math.abs(h - fromHeight) * 1.0 / Math.abs(toHeight - fromHeight));
                if (above) {
                    if (finalDy != 0) {
                        desY = y + finalDy * fraction;
                        setContentPosition(x, desY);
                    } else {
                        // Above the anchor with no shift, the content moves up by the growth so
                        // its bottom edge stays put: from 200, h = 250 gives y - 50.
                        desY = y - (float) ((h - fromHeight));
                        setContentPosition(x, desY);
                    }
                } else {
                    // Below the anchor the top edge stays and the content grows downward, unless a
                    // shift was computed.
                    if (finalDy != 0) {
                        desY = y + finalDy * fraction;
                        setContentPosition(x, desY);
                    }
                }
            }
        });
        va.start();
    }

    @Override
    public void onItemSelected(int position) {
        DislikeItem item = getItem(position);
        if (item != null) {
            item.onSelected();

            // Turns off the clip animation mode enabled by animateContent before the height
            // animation resizes the content.
            contentView.setClipAnimationEnable(false);
            animateDislikeHeight(position);
        }
    }
}
