/*
 * An edit text whose clear button is drawn as its right compound drawable. The button is shown
 * only while the text is non-empty, kept in step by afterTextChanged. A tap on it clears the text
 * and notifies an optional IClearCallback. The view registers itself as both text watcher and
 * touch listener in init.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class DPClearableEditText extends DPEditText implements TextWatcher, View.OnTouchListener {

    public DPClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public DPClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // 标记
    private boolean mIsClearable = false;

    // 清除回调
    private IClearCallback mCallback = null;

    private void init(Context context) {
        setClearBtnVisible(length() > 0);  // 有文本时才显示清除按钮
        addTextChangedListener(this);
        setOnTouchListener(this);
    }

    /**
     * The drawable is reloaded and sized to 20 dp on each call. The left drawable is kept, but top
     * and bottom are replaced with null. mIsClearable records whether the button is showing, for
     * onTouch.
     */
    private void setClearBtnVisible(boolean isVisible) {
        Drawable clearBtn = getResources().getDrawable(R.drawable.ttdp_news_item_close);
        Drawable[] drawables = getCompoundDrawables();
        clearBtn.setBounds(0, 0, UIUtil.dp2px(20f), UIUtil.dp2px(20f));
        // 显示清除按钮，四个位置分别是左上右下
        setCompoundDrawables(drawables[0], null, isVisible ? clearBtn : null, null);
        mIsClearable = isVisible;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setClearBtnVisible(s.length() > 0);
    }

    /**
     * Only an ACTION_UP whose x lies within the right padding plus the button's intrinsic width
     * counts as a tap on it. For example, width 600, right padding 20 and intrinsic width 60
     * accept x above 520. That tap is consumed; any other touch returns false so normal editing
     * goes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mIsClearable) {
            return false;
        }
        Drawable clearBtn = getCompoundDrawables()[2];  // 右边按钮
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > getWidth() - getPaddingRight() - clearBtn.getIntrinsicWidth()) {
                // Clearing the text fires afterTextChanged, which already hides the button before
                // the explicit call below.
                setText("");
                setClearBtnVisible(false);
                if (mCallback != null) {
                    mCallback.onClear();
                }
                return true;
            }
        }
        return false;
    }

    public interface IClearCallback {
        void onClear();
    }

    public void setClearListener(IClearCallback callback) {
        mCallback = callback;
    }

}
