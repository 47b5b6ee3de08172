/*
 * Creates DialogParams with defaults and turns them into a CommonDialog. createParams sets empty
 * texts, one colour resource for all three buttons, width 272, a fixed theme and the activity, and
 * createDialog calls build(). Callers override the defaults they need between the two calls.
 */
package com.bytedance.sdk.empay.proguard.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.alralin.empay.R;

public class DialogHelper {
    public static CommonDialog createDialog(DialogParams params) {
        // Null params give null; build() itself also returns null when the activity is gone.
        if (params != null) {
            return params.build();
        }
        return null;
    }

    public static DialogParams createParams(Activity context) {
        if (context == null) {
            return null;
        }
        DialogParams params = new DialogParams();
        // Colour -1 for subtitle and content tells build() to keep the layout's colour. The empty
        // texts hide every text view and button until they are overridden.
        params
                .setCancelText("")
                .setCancelColor(ContextCompat.getColor(context, R.color.cj_pay_color_new_blue))
                .setCancelBold(false)
                .setCancelClickListener(null)
                .setConfirmText("")
                .setConfirmColor(ContextCompat.getColor(context, R.color.cj_pay_color_new_blue))
                .setConfirmBold(false)
                .setConfirmClickListener(null)
                .setSingleText("")
                .setSingleColor(ContextCompat.getColor(context, R.color.cj_pay_color_new_blue))
                .setSingleBold(false)
                .setSingleClickListener(null)
                .setWidth(272)
                .setHeight(0)
                .setTheme(R.style.CJ_Pay_Dialog_With_Layer)
                .setTitle("")
                .setSubtitle("")
                .setSubtitleColor(-1)
                .setContent("")
                .setContentColor(-1)
                .setActivity(context)
                .setTitleBold(false);
        return params;
    }
}
