package com.bytedance.sdk.dp;

import android.content.Context;

public abstract class IDPToastController {

    /**
     * 是否展示Toast提示
     *
     * @param context 上下文
     * @param msg     提示内容
     * @param type    提示归属
     * @return false-不处理  true-不需要展示
     */
    public boolean onToast(Context context, String msg, DPToastType type) {
        // The default false means the toast is not handled here, following the return contract
        // above.
        return false;
    }

}
