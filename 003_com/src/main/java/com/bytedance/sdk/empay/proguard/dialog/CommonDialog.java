/*
 * Builds a confirm-style dialog through a fluent Builder whose setters write straight into a
 * CommonDialog created in the Builder's constructor. build() runs bindViews once: it obtains the
 * content view, fills the title and buttons, and hides parts with empty text. It also shows the
 * vertical divider unless the single button has text, applies the cancel settings and sizes the
 * view against a 375-wide design. Values set after build() only appear if build() is called again.
 */
package com.bytedance.sdk.empay.proguard.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;
import com.alralin.empay.R;

public class CommonDialog extends BaseDialog {

    /**
     * setContentView and setTitle exist only on Builder, while every setter returns BuilderBase.
     * In a chain they must therefore come before the other setters.
     */
    public static abstract class BuilderBase {

        public abstract BuilderBase setCancelable(Boolean cancelable);

        public abstract BuilderBase setCanceledOnTouchOutside(Boolean canceledOnTouchOutside);

        public abstract BuilderBase setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);


        public abstract BuilderBase setCancelText(String cancelText);

        public abstract BuilderBase setConfirmText(String confirmText);

        public abstract BuilderBase setCancelColor(int cancelColor);

        public abstract BuilderBase setConfirmColor(int confirmColor);

        public abstract BuilderBase setConfirmBold(boolean confirmBold);

        public abstract BuilderBase setTitleBold(boolean titleBold);

        public abstract BuilderBase setCancelClickListener(View.OnClickListener cancelClickListener);

        public abstract BuilderBase setConfirmClickListener(View.OnClickListener confirmClickListener);

        public abstract BuilderBase setWidth(int width);

        public abstract CommonDialog build();

    }

    public static class Builder extends BuilderBase {
        private Context context;
        private CommonDialog dialog;

        /**
         * The dialog exists from construction, so each setter mutates it directly; this form makes
         * it cancelable.
         */
        public Builder(@NonNull Context context, int theme) {
            this.context = context;
            dialog = new CommonDialog(this.context, theme, true);
        }

        public Builder(@NonNull Context context, int theme, boolean cancelable) {
            this.context = context;
            dialog = new CommonDialog(this.context, theme, cancelable);
        }

        public BuilderBase setContentView(View contentView) {
            dialog.contentView = contentView;
            return this;
        }

        public BuilderBase setCancelable(Boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public BuilderBase setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public BuilderBase setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            dialog.cancelListener = onCancelListener;
            return this;
        }

        public BuilderBase setTitle(String title) {
            dialog.titleText = title;
            return this;
        }

        public BuilderBase setCancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return this;
        }

        public BuilderBase setConfirmText(String confirmText) {
            dialog.confirmText = confirmText;
            return this;
        }

        public BuilderBase setCancelColor(int cancelColor) {
            dialog.cancelColor = cancelColor;
            return this;
        }

        public BuilderBase setConfirmColor(int confirmColor) {
            dialog.confirmColor = confirmColor;
            return this;
        }

        public BuilderBase setConfirmBold(boolean confirmBold) {
            dialog.confirmBold = confirmBold;
            return this;
        }

        public BuilderBase setTitleBold(boolean titleBold) {
            dialog.titleBold = titleBold;
            return this;
        }

        public BuilderBase setCancelClickListener(View.OnClickListener cancelClickListener) {
            dialog.cancelClickListener = cancelClickListener;
            return this;
        }

        public BuilderBase setConfirmClickListener(View.OnClickListener confirmClickListener) {
            dialog.confirmClickListener = confirmClickListener;
            return this;
        }

        public BuilderBase setWidth(int width) {
            dialog.width = width;
            return this;
        }

        @Override
        public CommonDialog build() {
            dialog.bindViews(context);
            return dialog;
        }
    }

    /**
     * Only titleText, cancelText and confirmText have setters. The other texts stay null, so
     * bindViews hides their views.
     */
    private String titleText;
    private String subTitleText;
    private String cancelText;
    private String confirmText;
    private String singleText;
    private String contentText;

    private boolean cancelBold = false;
    private boolean confirmBold = false;
    private boolean singleBold = false;
    private boolean titleBold = false;
    private boolean subTitleBold = false;
    private boolean contentBold = false;

    private int cancelColor;
    private int confirmColor;
    private int singleColor;
    private int titleColor;
    private int subTitleColor;
    private int contentColor;

    private View contentView;
    /**
     * Width in dp of a 375-dp design. applyWidth replaces values above 375 or below 0 with 272,
     * and 0 keeps the view's own layout params.
     */
    private int width = 270;
    private int height = -2;
    private boolean cancelable; //是否支持back键取消
    private boolean canceledOnTouchOutside; //点击dialog以外是否取消
    private DialogInterface.OnCancelListener cancelListener;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener singleClickListener;

    /**
     * The cancelable flag reaches both the superclass and the field. bindViews applies the field
     * again, so a later Builder setCancelable wins. The three buttons share one default colour
     * resource, title and subtitle share another, and content uses a third.
     */
    public CommonDialog(@NonNull Context context, int theme, boolean cancelable) {
        super(context, theme, cancelable);
        this.cancelable = cancelable;
        cancelColor = singleColor = confirmColor = context.getResources().getColor(R.color.cj_pay_color_new_blue);
        titleColor = subTitleColor = context.getResources().getColor(R.color.cj_pay_color_black_34);
        contentColor = context.getResources().getColor(R.color.cj_pay_color_black_161823);
    }

    /**
     * Chooses the English layout only when the global language is exactly "en". Inflating with a
     * null parent drops the root's layout params, which applyWidth later replaces when the width
     * is positive.
     */
    public View createContentView(Activity context) {
        View contentView = null;
        if ("en".equals(CJPayBaseConfig.language)) {
            contentView = context.getLayoutInflater().inflate(R.layout.cj_pay_view_common_en_dialog_layout, null);
        } else {
            contentView = context.getLayoutInflater().inflate(R.layout.cj_pay_view_common_dialog_layout, null);
        }
        return contentView;
    }

    private boolean ensureContentView(Context context) {
        // A view given through setContentView is kept; otherwise one is inflated only for an
        // Activity context. A false result means build() returns a dialog with nothing bound.
        if (contentView == null && context instanceof Activity) {
            contentView = createContentView((Activity) context);
        }
        return contentView != null;
    }

    // 按 375 的设计宽度等比换算
    private int scaleWidth(Context context, int width) {
        if (width <= 0) {
            return width;
        }
        float screenWidth = ScreenUtils.getScreenWidth(context);
        // The dp conversion is applied to both the width and the 375 design width, so the result
        // is the width's share of the design scaled to the screen: 272 on a 1080-px screen gives
        // about 783 px.
        return (int) ((float) ScreenUtils.dipToPx(context, width) / ScreenUtils.dipToPx(context, 375.0F) * screenWidth);
    }

    private void applyWidth(Context context, int width, View contentView) {
        // The fallback is 272, not the field default 270: 400 and -2 both become 272.
        if (width > 375 || width < 0) {
            width = 272;
        }

        int realWidth = scaleWidth(context, width);
        if (realWidth > 0) {
            // MATCH_PARENT (-1) is overwritten at once, leaving a fixed scaled width with
            // WRAP_CONTENT height (-2).
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.width = realWidth;
            params.height = -2;
            contentView.setLayoutParams(params);
        }
    }

    private void bindViews(Context context) {
        // Without a content view nothing is bound and setContentView is never called, yet build()
        // still returns the dialog.
        if (!ensureContentView(context)) {
            return;
        }
        View contentView = this.contentView;
        // Views are looked up by id and each bind helper skips a null, so a layout lacking an id
        // is tolerated.
        TextView titleTextView = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_title_view);
        TextView subTitleTextView = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_sub_title_view);
        TextView contentTextView = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_content_view);
        TextView confirmTextView = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_confirm_btn_view);
        TextView cancelTextView = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_cancel_btn_view);
        TextView singleTextView = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_single_btn_view);
        View dividerView = contentView.findViewById(R.id.cj_pay_common_dialog_vertical_divider);

        bindText(titleTextView, titleText, titleColor, titleBold);
        bindText(subTitleTextView, subTitleText, subTitleColor, subTitleBold);
        bindText(contentTextView, contentText, contentColor, contentBold);

        bindButton(cancelTextView, cancelText, cancelColor, cancelBold, cancelClickListener);
        bindButton(confirmTextView, confirmText, confirmColor, confirmBold, confirmClickListener);
        bindButton(singleTextView, singleText, singleColor, singleBold, singleClickListener);
        updateDivider(dividerView);

        // Cancel settings come from the fields, overriding what the constructor passed to the
        // superclass.
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setOnCancelListener(cancelListener);
        // The down and up events of a single BACK press both have repeat count 0, so both are
        // consumed and back never cancels the dialog. Other keys and held-key repeats are left to
        // default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Width is applied last, by replacing the content view's layout params.
        applyWidth(context, width, contentView);
    }

    private void updateDivider(View dividerView) {
        if (dividerView == null) {
            return;
        }
        // The vertical divider belongs to the two-button row, so it is hidden when the single
        // button has text.
        if (!TextUtils.isEmpty(singleText)) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty or null text hides the button and keeps any listener it already had. Otherwise the
     * text, colour, bold or normal default typeface and the listener (which may be null) are set.
     */
    private void bindButton(TextView textView, String text, int textColor, boolean bold, View.OnClickListener clickListener) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setTextColor(textColor);
            if (bold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            textView.setOnClickListener(clickListener);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as bindButton without the listener: empty or null text hides the view.
     */
    private void bindText(TextView textView, String text, int textColor, boolean bold) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(textColor);
            if (bold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

}
