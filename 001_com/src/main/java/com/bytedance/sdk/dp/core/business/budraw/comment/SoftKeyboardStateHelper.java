/*
 * Registers itself on the view's tree observer and, on each layout pass, compares the strip hidden
 * below the visible window frame with a fifth of the root view's height. Only a change between
 * open and closed reaches the listeners.
 */
package com.bytedance.sdk.dp.core.business.budraw.comment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens (with its height) and closes, from how much of the view's
 * window stays visible.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View mView;
    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();
    /**
     * The last state reported. It starts false, so a first layout with the keyboard down tells no
     * one.
     */
    private boolean mIsOpened;

    public SoftKeyboardStateHelper(View view) {
        mView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * A null listener is ignored. The same listener added twice is called twice.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mView.getWindowVisibleDisplayFrame(visible);
        // The height hidden below the visible frame: a root of 2000 px with a visible bottom of
        // 1200 gives 800.
        int height = mView.getRootView().getHeight() - visible.bottom;
        // 800 > 2000 / 5 = 400, so that counts as open. A gap of at most a fifth of the root
        // counts as closed.
        boolean opened = height > mView.getRootView().getHeight() / 5;
        if (opened == mIsOpened) {
            return;
        }
        mIsOpened = opened;
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (SoftKeyboardStateListener l : new ArrayList<>(mListeners)) {
            if (opened) {
                l.onSoftKeyboardOpened(height);
            } else {
                l.onSoftKeyboardClosed();
            }
        }
    }
}
