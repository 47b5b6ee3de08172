/*
 * ViewFlipper that creates pages lazily by id through its listener and maps each page id to the
 * child index it got when it was added. It slides between pages with 250 ms translate animations.
 * The listener is notified before the switch and again when the incoming slide ends. init must run
 * first: until then getPage returns null and toPage does nothing.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class DPPageFlipper extends ViewFlipper implements IDPPageFlipper {

    /**
     * Marks a page id that has no child view yet.
     */
    public static final int PAGE_EMPTY = -1;
    /**
     * pageCount is clamped to 1..32 and only bounds preLoad.
     */
    public static final int MAX_PAGE_COUNT = 32;
    public static final int MIN_PAGE_COUNT = 1;
    int pageCount;
    /**
     * Maps a page id to a child index. Because pages are appended as they are created, the index
     * follows creation order rather than the id.
     */
    private int[] pageDict;

    /**
     * Measured sizes recorded when each page is created, 0 until then. An id outside 0..pageNum-1
     * throws ArrayIndexOutOfBoundsException in the getters.
     */
    private int[] pageWidth;
    private int[] pageHeight;
    private boolean hasInit;
    IDPPageFlipper.OnPageChangeListener listener;

    public DPPageFlipper(Context context) {
        this(context, null);
    }

    public DPPageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
    }

    @Override
    public int getPageWidth(int pageId) {
        return pageWidth[pageId];
    }

    @Override
    public int getPageHeight(int pageId) {
        return pageHeight[pageId];
    }

    /**
     * Removes all children and sizes the id arrays with pageNum, not the clamped count. With
     * pageNum 0 the arrays are empty, so getPage(0) returns null and toPage(0) does nothing.
     */
    @Override
    public void init(int pageNum, IDPPageFlipper.OnPageChangeListener listener, boolean needPreLoad) {
        removeAllViews();
        setMeasureAllChildren(false);
        hasInit = true;
        this.listener = listener;
        pageCount = Math.min(MAX_PAGE_COUNT, Math.max(MIN_PAGE_COUNT, pageNum));
        pageDict = new int[pageNum];
        pageWidth = new int[pageNum];
        pageHeight = new int[pageNum];
        for (int i = 0; i < pageDict.length; i++) {
            pageDict[i] = PAGE_EMPTY;
        }

        // Both branches then show page 0, but preLoad first creates every page up to pageCount.
        if (needPreLoad) {
            preLoad();
            toPage(0);
        } else {
            toPage(0);
        }

    }

    @Override
    public void toPage(int pageId) {
        View child = getPage(pageId);
        if (child == null) {
            return;
        }
        // Indexes past the child count wrap to 0, and negative ones wrap to the last child.
        int index = pageDict[pageId];
        int count = getChildCount();
        if (index >= getChildCount()) {
            index = 0;
        } else if (index < 0) {
            index = getChildCount() - 1;
        }
        int curPageId = index;
        int curPage = getDisplayedChild();
        // Showing the page already displayed is a no-op with no listener calls, which is what
        // happens when init creates page 0 as the first child.
        if(index == curPage){
            return;
        }
        // Only the target child stays visible, and every other child is set to GONE.
        for (int i = 0; i < count; i++) {
            View page = getChildAt(i);
            if (i == index && page != null) {
                page.setVisibility(View.VISIBLE);
            } else {
                if (page != null) {
                    page.setVisibility(GONE);
                }
            }
        }
        // Direction follows the child index. Example: pages created in the order 0, 2, 1 give page
        // 1 index 2, so going from page 2 to page 1 slides forward, with the new page entering
        // from the right.
        if (index > curPage) {
            int duration = 250;
            int width = getMeasuredWidth();
            TranslateAnimation animIn = new TranslateAnimation(width, 0, 0, 0);
            TranslateAnimation animOut = new TranslateAnimation(0, -width, 0, 0);
            animIn.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1f));
            animOut.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1f));
            animIn.setDuration(duration);
            animOut.setDuration(duration);
            setInAnimation(animIn);
            setOutAnimation(animOut);
            animIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        // Reports the requested page id, not the child index, once the incoming
                        // animation ends.
                        listener.afterToPage(pageId);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (listener != null) {
                // Called before setDisplayedChild, so the listener sees the change before the
                // animation starts.
                listener.beforeToPage(pageId);
            }
            setDisplayedChild(index);
        } else if (index < curPage) {
            int duration = 250;
            int width = getMeasuredWidth();
            TranslateAnimation animIn = new TranslateAnimation(-width, 0, 0, 0);
            TranslateAnimation animOut = new TranslateAnimation(0, width, 0, 0);
            animIn.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1f));
            animOut.setInterpolator(PathInterpolatorCompat.create(0.14f, 1, 0.34f, 1f));
            animIn.setDuration(duration);
            animOut.setDuration(duration);
            setInAnimation(animIn);
            setOutAnimation(animOut);
            animIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.afterToPage(pageId);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (listener != null) {
                listener.beforeToPage(pageId);
            }
            setDisplayedChild(index);
        }
    }

    @Override
    public void backToIndex() {
        toPage(0);
    }

    @Override
    public View getPage(int pageId) {
        if (!hasInit || pageDict == null) {
            return null;
        }
        if (pageId < 0 || pageId >= pageDict.length) {
            return null;
        }
        View page;
        if (pageDict[pageId] == PAGE_EMPTY) {
            // create page

            if (listener != null) {
                // The new page is measured, its sizes are stored, and onPageCreated receives them
                // before the view is added.
                page = listener.createPage(pageId);
                if (listener != null && page != null) {
                    page.measure(getMeasuredWidth(), getMeasuredHeight());
                    pageWidth[pageId] = page.getMeasuredWidth();
                    pageHeight[pageId] = page.getMeasuredHeight();
                    listener.onPageCreated(pageId,
                            page.getMeasuredWidth(), page.getMeasuredHeight());
                }
                if (page != null) {
                    // Appended as the last child, so its index is the child count minus one.
                    addView(page);
                    pageDict[pageId] = getChildCount() - 1;
                    return page;
                }
            }

            // Returns null when there is no listener or it returned no view. The id stays
            // PAGE_EMPTY, so a later call tries again.
            return null;
        } else {
            page = getChildAt(pageDict[pageId]);
            return page;
        }
    }

    @Override
    public void preLoad() {
        for (int i = 0; i < pageCount; i++) {
            View v = getPage(i);
        }
    }
}
