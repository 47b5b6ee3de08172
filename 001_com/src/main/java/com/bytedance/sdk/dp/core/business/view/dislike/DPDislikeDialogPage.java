/*
 * Contract for one dislike popup page: build and initialize its view, plus two page hooks.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.view.View;

/**
 * 负责展示一个dislike page界面
 * 一个接口完成 初始化、弹出效果、消失效果
 */
public interface DPDislikeDialogPage {

    View createView();

    void initView();

    void beforePage();

    void afterPage();
}
