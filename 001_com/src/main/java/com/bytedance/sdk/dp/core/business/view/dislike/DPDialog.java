package com.bytedance.sdk.dp.core.business.view.dislike;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the SDK's dialogs: a Dialog that keeps the context it was made with.
 */
public class DPDialog extends Dialog {
    protected Context mContext;

    public DPDialog(Context context) {
        super(context);
        mContext = context;
    }

    public DPDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
}
