/*
 * Toggles the like state of a video with an optimistic update: the local like cache changes at
 * once, a like event is sent, and the matching like or unlike request goes out. A pending-request
 * mark per group id blocks a second toggle while one is in flight. A failed request rolls the
 * cache back, shows a failure toast and sends a corrective event. All of this state lives in the
 * shared LikeCache singleton.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.rsp.LikeRsp;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

/**
 * 视频点赞管理器
 */

public class DrawLikeMgr {
    public static void addLike(Feed feed, String thirdScene) {
        doNetwork(true, feed, thirdScene);
    }

    public static void removeLike(Feed feed, String thirdScene) {
        doNetwork(false, feed, thirdScene);
    }

    public static boolean isLike(long groupId) {
        return LikeCache.inst().isLike(groupId);
    }

    public static boolean hasReq(long groupId) {
        return LikeCache.inst().hasLikeReq(groupId);
    }

    /**
     * Feeds without a positive group id are ignored. So is any call made while a request for the
     * same group id is still pending, so rapid taps produce a single request. The pending mark is
     * set before the request because only the callbacks clear it.
     */
    private static void doNetwork(boolean like, Feed feed, String thirdScene) {
        if (feed == null || feed.getGroupId() <= 0) {
            return;
        }

        if (hasReq(feed.getGroupId())) {
            return;
        }

        LikeCache.inst().addLikeReq(feed.getGroupId());
        if (like) {
            LikeCache.inst().addLike(feed.getGroupId());
        } else {
            LikeCache.inst().removeLike(feed.getGroupId());
        }

        // Reports the new state using the unchanged digg count as the total.
        new BELike(feed)
                .setGroupId(feed.getGroupId())
                .setLike(like)
                .setTotal(feed.getDiggCount())
                .send();

        if (like) {
            ApiManager.getInstance().like(thirdScene, feed.getGroupId(), new IApiCallback<LikeRsp>() {
                @Override
                public void onApiSuccess(LikeRsp rsp) {
                    LikeCache.inst().removeLikeReq(feed.getGroupId());
                }

                @Override
                public void onApiFailure(int code, String message, @Nullable LikeRsp rsp) {
                    // On failure the order is: clear the pending mark, undo the optimistic like,
                    // tell the user, then send an event that reverses it. With a digg count of 10,
                    // the corrective event reports not liked with a total of 9.
                    LikeCache.inst().removeLikeReq(feed.getGroupId());
                    LikeCache.inst().removeLike(feed.getGroupId());
                    toast(null, true);
                    new BELike(feed)
                            .setGroupId(feed.getGroupId())
                            .setLike(false)
                            .setTotal(feed.getDiggCount() - 1)
                            .send();
                }
            });
        } else {
            ApiManager.getInstance().unlike(thirdScene, feed.getGroupId(), new IApiCallback<LikeRsp>() {
                @Override
                public void onApiSuccess(LikeRsp rsp) {
                    LikeCache.inst().removeLikeReq(feed.getGroupId());
                }

                @Override
                public void onApiFailure(int code, String message, @Nullable LikeRsp rsp) {
                    // This mirrors the like failure: the like is put back. With a digg count of
                    // 10, the event reports liked with a total of 11.
                    LikeCache.inst().removeLikeReq(feed.getGroupId());
                    LikeCache.inst().addLike(feed.getGroupId());
                    toast(null, false);
                    new BELike(feed)
                            .setGroupId(feed.getGroupId())
                            .setLike(true)
                            .setTotal(feed.getDiggCount() + 1)
                            .send();
                }
            });
        }
    }

    /**
     * Shows the failure toast and returns true only when there is no active network. With a
     * network it does nothing and returns false.
     */
    public static boolean showToast(@Nullable Context context, boolean like) {
        if (NetworkUtils.isActive(InnerManager.getContext())) {
            return false;
        }
        toast(context, like);
        return true;
    }

    /**
     * Falls back to the context from InnerManager when none is given. The message is the same for
     * like and unlike.
     */
    private static void toast(Context context, boolean like) {
        ToastUtil.show(context == null ? InnerManager.getContext() : context, "操作失败，请重试");
    }
}
