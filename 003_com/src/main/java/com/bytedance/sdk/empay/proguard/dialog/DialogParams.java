/*
 * Collects dialog settings in package-visible fields through chained setters or bindButtonInfo,
 * and build() turns them into a CommonDialog. build inflates the language-specific layout itself
 * and passes it to CommonDialog.Builder with only theme and width. It then fills title, subtitle,
 * content, three buttons, the divider and listeners directly on that view, overwriting what the
 * Builder bound. The activity is held weakly, so build returns null once it is gone or if it was
 * never set.
 */
package com.bytedance.sdk.empay.proguard.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.ui.data.CJPayButtonInfo;
import com.alralin.empay.R;

import java.lang.ref.WeakReference;

public class DialogParams {
    int width;
    int height;
    int theme;

    CJPayButtonInfo buttonInfo;

    /**
     * Button colours are always applied when the button has text; there is no -1 marker for them.
     */
    @ColorInt int cancelColor, confirmColor, singleColor;
    /**
     * titleColor defaults to -1, meaning keep the layout colour. subtitleColor and contentColor
     * default to 0, which is applied as a fully transparent colour unless they are set to -1, as
     * createParams does.
     */
    @ColorInt
    int titleColor = -1, subtitleColor, contentColor;
    /**
     * Text sizes go to TextView.setTextSize, which takes sp; 0 or below keeps the layout's size.
     */
    float cancelTextSize, confirmTextSize, singleTextSize;

    boolean cancelBold;
    boolean confirmBold;
    boolean singleBold;
    boolean titleBold;

    /**
     * Only affects the content view's gravity; false leaves the layout's gravity.
     */
    boolean alignLeft = false;
    /**
     * -1 keeps the layout's background; bindButtonInfo sets a resource for types "2" and "5".
     */
    @DrawableRes
    int backgroundRes = -1;

    View.OnClickListener cancelClickListener;
    View.OnClickListener confirmClickListener;
    View.OnClickListener singleClickListener;

    String title;
    String subtitle;
    String content;
    /**
     * When non-empty, it is shown in the subtitle view with clickable links, replacing any
     * subtitle text.
     */
    SpannableString contentSpannable;
    String cancelText;
    String confirmText;
    String singleText;

    WeakReference<Activity> activityRef;

    public CommonDialog build() {
        // Null when setActivity was never called, was given null, or the activity has been
        // collected.
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }
        Activity activity = activityRef.get();
        View contentView = null;
        if ("en".equals(CJPayBaseConfig.language)) {
            contentView = activity.getLayoutInflater().inflate(R.layout.cj_pay_view_common_en_dialog_layout, null);
        } else {
            contentView = activity.getLayoutInflater().inflate(R.layout.cj_pay_view_common_dialog_layout, null);
        }
        // The Builder first binds its own fields into this same view, hiding every text view and
        // button because none are passed; the code below re-shows and fills them. Width goes
        // through CommonDialog's clamp and scaling, so 272 stays 272 of a 375 design.
        CommonDialog dialog = new CommonDialog.Builder(activity, theme).setContentView(contentView).setCancelable(true).setCanceledOnTouchOutside(false).setWidth(width).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }).build();
        if (backgroundRes != -1) {
            contentView.setBackgroundResource(backgroundRes);
        }
        // Unlike CommonDialog, these views are used without null checks, so both layouts must
        // contain every id.
        TextView title_view = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_title_view);
        TextView subtitle_view = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_sub_title_view);
        TextView content_view = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_content_view);
        TextView confirm_view = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_confirm_btn_view);
        TextView cancel_view = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_cancel_btn_view);
        TextView single_view = (TextView) contentView.findViewById(R.id.cj_pay_common_dialog_single_btn_view);
        View divider_horizontal = contentView.findViewById(R.id.cj_pay_common_dialog_vertical_divider);

        if (!TextUtils.isEmpty(title)) {
            title_view.setText(title);
            title_view.setVisibility(View.VISIBLE);
            if (titleBold) {
                title_view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                title_view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // The Builder left this view's colour untouched, so -1 keeps the layout colour.
            if (titleColor != -1) {
                title_view.setTextColor(titleColor);
            }
        } else {
            title_view.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            subtitle_view.setText(subtitle);
            subtitle_view.setVisibility(View.VISIBLE);
            if (subtitleColor != -1) {
                subtitle_view.setTextColor(subtitleColor);
            }
        } else {
            subtitle_view.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            content_view.setText(content);
            content_view.setVisibility(View.VISIBLE);
            if (contentColor != -1) {
                content_view.setTextColor(contentColor);
            }
            if (alignLeft) {
                content_view.setGravity(Gravity.LEFT);
            }
        } else {
            content_view.setVisibility(View.GONE);
        }
        // This runs after the subtitle block, so a non-empty spannable replaces any subtitle text
        // and shows the subtitle view even when subtitle was empty. LinkMovementMethod lets click
        // spans in it respond to taps.
        if(contentSpannable != null && !TextUtils.isEmpty(contentSpannable.toString())){
            subtitle_view.setMovementMethod(LinkMovementMethod.getInstance());
            subtitle_view.setHighlightColor(activity.getResources().getColor(R.color.cj_pay_color_trans));
            subtitle_view.setText(contentSpannable);
            subtitle_view.setVisibility(View.VISIBLE);
        }
        // Unlike title, subtitle and content, button colours are applied unconditionally, and a
        // size above 0 overrides the layout size.
        bindText(confirm_view, confirmText, confirmBold, confirmColor, confirmTextSize);
        bindText(cancel_view, cancelText, cancelBold, cancelColor, cancelTextSize);
        bindText(single_view, singleText, singleBold, singleColor, singleTextSize);

        // As in CommonDialog, the divider is hidden whenever the single button has text, even if
        // cancel and confirm texts are also set.
        if (!TextUtils.isEmpty(singleText)) {
            divider_horizontal.setVisibility(View.GONE);
        } else {
            divider_horizontal.setVisibility(View.VISIBLE);
        }

        // Listeners are set even on hidden views; a null listener here leaves the view without a
        // click listener.
        confirm_view.setOnClickListener(confirmClickListener);
        cancel_view.setOnClickListener(cancelClickListener);
        single_view.setOnClickListener(singleClickListener);

        dialog.setCanceledOnTouchOutside(false);
        // Replaces the Builder's key listener with one that also consumes both events of a single
        // BACK press. Back therefore does not cancel, even though setCancelable(true) was passed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return dialog;
    }

    /**
     * bold is unboxed, and every caller passes a primitive field, so it is never null here. Empty
     * or null text hides the view and leaves its colour and size untouched.
     */
    private void bindText(TextView textView, String text, Boolean bold, int color, float textSize) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            if (bold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            textView.setTextColor(color);
            textView.setVisibility(View.VISIBLE);
            if (textSize > 0) {
                textView.setTextSize(textSize);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public DialogParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogParams setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public DialogParams setContent(String content) {
        this.content = content;
        return this;
    }

    public DialogParams setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogParams setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public DialogParams setSingleText(String singleText) {
        this.singleText = singleText;
        return this;
    }

    public DialogParams setCancelColor(@ColorInt int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public DialogParams setConfirmColor(@ColorInt int confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    public DialogParams setSingleColor(@ColorInt int singleColor) {
        this.singleColor = singleColor;
        return this;
    }

    public DialogParams setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public DialogParams setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
        return this;
    }

    public DialogParams setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public DialogParams setCancelBold(boolean cancelBold) {
        this.cancelBold = cancelBold;
        return this;
    }

    public DialogParams setConfirmBold(boolean confirmBold) {
        this.confirmBold = confirmBold;
        return this;
    }

    public DialogParams setSingleBold(boolean singleBold) {
        this.singleBold = singleBold;
        return this;
    }

    public DialogParams setTitleBold(boolean titleBold) {
        this.titleBold = titleBold;
        return this;
    }

    public DialogParams setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public DialogParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public DialogParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public DialogParams setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    public DialogParams setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    public DialogParams setSingleClickListener(View.OnClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
        return this;
    }

    public DialogParams setActivity(Activity context) {
        // A null activity is wrapped too, and build() then returns null.
        activityRef = new WeakReference<>(context);
        return this;
    }

    /**
     * Null buttonInfo is stored and nothing else changes. Otherwise its texts are copied first and
     * then pruned by button_type, and a null button_type throws NullPointerException from the
     * string switch.
     */
    public void bindButtonInfo(CJPayButtonInfo buttonInfo) {
        this.buttonInfo = buttonInfo;
        if (buttonInfo != null) {
            this.setTitle(buttonInfo.page_desc)
                    .setConfirmText(buttonInfo.right_button_desc)
                    .setCancelText(buttonInfo.left_button_desc)
                    .setSingleText(buttonInfo.button_desc);
            switch (buttonInfo.button_type) {
                // Types "2" and "5" keep the two-button row: both buttons get the opaque colour
                // 0xff161823, confirm and title turn bold, and a background resource is set.
                case "2":
                case "5":
                    // 双按钮，不显示单按钮
                    this.backgroundRes = R.drawable.cj_pay_bg_common_dialog_radius_2;
                    this.setSingleText("");
                    this.setCancelColor(0xff161823)
                            .setConfirmColor(0xff161823)
                            .setCancelBold(false)
                            .setConfirmBold(true);
                    this.titleBold = true;
                    break;
                // Type "3" and any other value keep only the single button by clearing both side
                // texts.
                case "3":
                default:
                    // 只保留单按钮
                    this.setCancelText("")
                            .setConfirmText("");
                    break;
            }
        }
    }
}
