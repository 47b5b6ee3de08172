/*
 * Bottom-anchored comment input dialog that shows an EditText with a submit button, opens the soft
 * keyboard on show and hands the trimmed text to an IInputFinishCallback. newInstance sets the
 * callback and hint before the first show, because onCreate reads the hint once while building
 * views. A text watcher caps input at 500 characters and toggles the submit button, and the click
 * handler validates before dismissing. dismiss hides the keyboard first. show posts a short
 * delayed task on a main-looper handler that clears the text and raises the keyboard.
 */
package com.bytedance.sdk.dp.core.business.budraw.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.lang.ref.WeakReference;

public class DPCommentInputDialog extends Dialog {

    private EditText editText;
    private ImageView submit;
    private FrameLayout submitContainer;
    private IInputFinishCallback callback;
    private String mHintText;
    private View mContainer;

    /**
     * Bound to the main looper, so the task posted from show runs on the UI thread.
     */
    private Handler handler = new DialogHandler(this, Looper.getMainLooper());

    public DPCommentInputDialog(@NonNull Context context) {
        super(context, R.style.ttdp_dialog_no_title);
    }


    public void setHintText(String text) {
        mHintText = text;
    }

    public void setCallback(IInputFinishCallback callback) {
        this.callback = callback;
    }

    public static DPCommentInputDialog newInstance(Context context, IInputFinishCallback callback, String hintText) {
        DPCommentInputDialog dialog = new DPCommentInputDialog(context);
        dialog.setCallback(callback);
        dialog.setHintText(hintText);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent, since the listeners are attached to the views it
        // looks up.
        initView();
        setDialgParms();
        initEvent();
    }

    private void setDialgParms() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0f;   // 去背景遮罩
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }


    private void initEvent() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                // Whitespace-only input trims to empty and is refused. For example, "  " becomes
                // "", so the toast shows and the dialog stays open for editing.
                if (TextUtils.isEmpty(text) || text.length() > 500) {
                    ToastUtil.show(getContext(), "表达你的态度再评论吧");
                } else {
                    // On success the callback receives the trimmed text, not the raw input, and
                    // then the dialog closes.
                    callback.sendStr(text);
                    dismiss();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() > 500) {
                    text = text.substring(0, 500);
                    // setText re-enters this watcher, but the second pass sees exactly 500
                    // characters and skips truncation. For example, pasting 520 characters keeps
                    // the first 500 and shows the toast once.
                    editText.setText(text);
                    ToastUtil.show(getContext(), "最多可输入500字");
                }

                // Visibility follows the untrimmed text, so spaces alone show the button even
                // though submit will refuse them.
                if (!TextUtils.isEmpty(text)) {
                    submitContainer.setVisibility(View.VISIBLE);
                } else {
                    submitContainer.setVisibility(View.GONE);
                }


            }
        });

    }

    private void initView() {
        setContentView(R.layout.ttdp_comment_input_view);
        editText = findViewById(R.id.et_input);
        submit = findViewById(R.id.iv_submit);
        submitContainer = findViewById(R.id.fl_submit_container);
        // Hidden until the first character is typed, since the watcher only runs on later edits.
        submitContainer.setVisibility(View.GONE);
        editText.setHint(mHintText);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        mContainer = findViewById(R.id.ll_container);
        checkShouldUpdateSize();
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show, which runs onCreate on the first show, so the window and views
        // exist by then.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Runs 50 ms after show returns. Clearing the text fires the watcher, which hides the
        // submit button, so each show starts with an empty field before the keyboard is requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setText("");
                showKeyboard(editText);
            }
        }, 50);
    }


    @Override
    public void dismiss() {
        // The keyboard is hidden through the container's window token before super.dismiss
        // detaches the window.
        hideSoftKeyboard(mContainer);
        super.dismiss();
    }

    // 超大字号时放大输入文字并调整提交按钮内边距
    private void checkShouldUpdateSize() {
        // Only the extra-large article font style changes sizes; every other style keeps the
        // layout's defaults.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getResources().getDimension(R.dimen.ttdp_iv_input_text_size_xl));
            submit.getLayoutParams();
            // -3 dp is converted to pixels and applied to all four sides of the submit icon.
            int div = UIUtil.dp2px(-3f);

            submit.setPadding(div, div, div, div);
        }
    }

    private static class DialogHandler extends Handler {
        WeakReference<Dialog> dialogWeakReference;

        DialogHandler(Dialog dialog, Looper looper) {
            super(looper);
            dialogWeakReference = new WeakReference<Dialog>(dialog);
        }
    }

    public interface IInputFinishCallback {
        void sendStr(String text);
    }
}
