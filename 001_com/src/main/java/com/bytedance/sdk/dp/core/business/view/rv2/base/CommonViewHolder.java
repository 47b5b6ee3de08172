package com.bytedance.sdk.dp.core.business.view.rv2.base;

import android.view.View;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;

/**
 * A row's views, looked up once by id and kept (the rv2 lists' holder).
 */
public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
