/*
 * Singleton that asks the server whether article tips exist, with at most one request running at a
 * time. When a response reports a positive count, it sets the show-tip flag and sends a
 * BEArticleTip event with the count and tip text. Nothing in this class sets the flag back to
 * false.
 */
package com.bytedance.sdk.dp.core.util;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.rsp.ArticleTipRsp;
import com.bytedance.sdk.dp.model.ArticleTip;
import com.bytedance.sdk.dp.model.ev.BEArticleTip;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class ArticleTipMgr {
    private static final String TAG = "FollowTipMgr";

    private boolean mIsShowTip = false;
    private final AtomicBoolean mIsLoading = new AtomicBoolean(false);

    private static volatile ArticleTipMgr sInstance = null;

    public static ArticleTipMgr getInstance() {
        if (sInstance == null) {
            synchronized (ArticleTipMgr.class) {
                if (sInstance == null) {
                    sInstance = new ArticleTipMgr();
                }
            }
        }
        return sInstance;
    }

    private ArticleTipMgr() {
    }

    public boolean isShowTip() {
        return mIsShowTip;
    }

    public void update() {
        doNetwork();
    }

    private void doNetwork() {
        // A call made while a request is pending returns at once. Both callbacks clear the loading
        // flag, so a later update can fetch again.
        if (mIsLoading.get()) {
            return;
        }
        mIsLoading.set(true);
        ApiManager.articleTip(new IApiCallback<ArticleTipRsp>() {
            @Override
            public void onApiSuccess(ArticleTipRsp rsp) {
                mIsLoading.set(false);
                ArticleTip tip = rsp.getData();
                // A missing tip, or a count of zero, leaves the flag unchanged and sends no event.
                if (tip != null && tip.getCount() > 0) {
                    mIsShowTip = true;
                    new BEArticleTip(tip.getCount(), tip.getTip()).send();
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable ArticleTipRsp data) {
                mIsLoading.set(false);
            }
        });
    }
}
