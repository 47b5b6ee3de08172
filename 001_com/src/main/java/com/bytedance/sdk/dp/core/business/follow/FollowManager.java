/*
 * Tracks which users are followed and sends follow or unfollow requests for them. add and remove
 * first check and set a per-user in-flight mark, update FollowCache straight away, and then call
 * ApiManager.follow. Each callback clears the mark, stores any returned or cached UserInfo, and
 * posts a BEFollow event. On failure it also puts the cache back the way it was before the
 * attempt. The in-flight map and the user cache live on the lazily created singleton, so every
 * caller shares them. The overloads that take a RequestCallback also hand the result code to the
 * caller, and they never show a toast.
 */
package com.bytedance.sdk.dp.core.business.follow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FollowParams;
import com.bytedance.sdk.dp.core.api.rsp.FollowRsp;
import com.bytedance.sdk.dp.core.util.FollowCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Follow;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FollowManager {

    /**
     * Values that callers can pass as the source argument; this class only forwards source into
     * FollowParams.
     */
    public static final int SOURCE_PROFILE = 25;
    public static final int SOURCE_VIDEO = 92;

    /**
     * 标识是否发起了请求，提前判断是否可以执行关注操作
     */
    private final Map<String, Boolean> sRequestMap = new ConcurrentHashMap<>();
    /**
     * 用户信息缓存
     */
    private final Map<String, UserInfo> mUserMap = new ConcurrentHashMap<>();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static FollowManager sInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static FollowManager getInstance() {
        if (sInstance == null) {
            synchronized (FollowManager.class) {
                if (sInstance == null) {
                    sInstance = new FollowManager();
                }
            }
        }
        return sInstance;
    }

    private FollowManager() {
    }

    /**
     * Null info or an empty user id is ignored, and a later save for the same id replaces the
     * earlier entry.
     */
    public void saveUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getUserId())) {
            return;
        }
        mUserMap.put(info.getUserId(), info);
    }

    @Nullable
    public UserInfo getUserInfo(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            return mUserMap.get(userId);
        }
        return null;
    }

    /**
     * Marks the user as followed in the cache before the server answers. A call made while a
     * request for this user is still pending returns with no change, so a second quick tap before
     * the first response is dropped.
     */
    public void add(long groupId, final String userId, final int source, String category) {
        if (isHasReq(userId)) {
            return;
        }

        addReq(userId);
        FollowCache.inst().add(userId);
        FollowParams params = FollowParams.build()
                .setCategory(category)
                .setGroupId(groupId)
                .setUserId(userId)
                .setSource(source);
        doNetwork(true, params);
    }

    /**
     * If the request is dropped as a duplicate, the callback is never called.
     */
    public void add(long groupId, final String userId, final int source, String category,
            RequestCallback callback) {
        if (isHasReq(userId)) {
            return;
        }

        addReq(userId);
        FollowCache.inst().add(userId);
        FollowParams params = FollowParams.build()
                .setCategory(category)
                .setGroupId(groupId)
                .setUserId(userId)
                .setSource(source);
        doNetwork(true, params,callback);
    }

    /**
     * The unfollow counterpart of add: it clears the cached follow state at once, and only the
     * failure path puts it back.
     */
    public void remove(long groupId, final String userId, final int source, String category) {
        if (isHasReq(userId)) {
            return;
        }

        addReq(userId);
        FollowCache.inst().remove(userId);
        FollowParams params = FollowParams.build()
                .setCategory(category)
                .setGroupId(groupId)
                .setUserId(userId)
                .setSource(source);
        doNetwork(false, params);
    }

    public boolean isFollowed(String userId) {
        return FollowCache.inst().isFollowed(userId);
    }

    /**
     * 指定 ID 是否已经发起了请求
     */
    public boolean isHasReq(String userId) {
        String id = userId;
        // Empty ids are never reported as pending, which matches addReq never storing them, so
        // calls with an empty id are never deduplicated.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        Boolean has = sRequestMap.get(id);
        return has != null && has;
    }

    /**
     * The mark stays until removeReq runs in one of the request's callbacks; until then add and
     * remove return early for this id.
     */
    public void addReq(String userId) {
        String id = userId;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        sRequestMap.put(id, true);
    }

    public void removeReq(String userId) {
        String id = userId;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        sRequestMap.remove(id);
    }

    /**
     * On success the user info from the response replaces the cached copy, and the event carries
     * that cached copy.
     */
    private void doNetwork(final boolean isAdd, final FollowParams params) {

        ApiManager.follow(isAdd, params, new IApiCallback<FollowRsp>() {
            @Override
            public void onApiSuccess(FollowRsp response) {
                removeReq(params.mUserId);
                Follow follow = response.getData();
                saveUserInfo(follow.getUserInfo());
                // 发送状态
                new BEFollow()
                        .setSuccess(true)
                        .setCreate(!isAdd)
                        .setUserId(params.mUserId)
                        .setUserInfo(getUserInfo(params.mUserId))
                        .send();
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FollowRsp response) {
                // The mark is cleared first so that the user can retry right after the failure
                // toast.
                removeReq(params.mUserId);
                // Undoes the early cache change made in add or remove, so a failed follow leaves
                // the user unfollowed and a failed unfollow leaves them followed.
                if (isAdd) {
                    FollowCache.inst().remove(params.mUserId);
                } else {
                    FollowCache.inst().add(params.mUserId);
                }
                toast(null, isAdd);
                // 发送状态
                UserInfo info = null;
                if (response != null && response.getData() != null) {
                    info = response.getData().getUserInfo();
                }
                if (info == null) {
                    info = getUserInfo(params.mUserId);
                }
                if (info != null) {
                    info.setFollow(!isAdd);
                }
                saveUserInfo(info);
                new BEFollow()
                        .setSuccess(false)
                        .setCreate(!isAdd)
                        .setUserId(params.mUserId)
                        .setUserInfo(info)
                        .send();
            }
        });
    }

    /**
     * Unlike the first doNetwork, success sets the cached user's follow flag to isAdd and passes
     * response.getCode() to the callback. Failure passes the failure code and shows no toast.
     */
    private void doNetwork(final boolean isAdd, final FollowParams params,RequestCallback callback) {

        ApiManager.follow(isAdd, params, new IApiCallback<FollowRsp>() {
            @Override
            public void onApiSuccess(FollowRsp response) {
                removeReq(params.mUserId);
                Follow follow = response.getData();
                saveUserInfo(follow.getUserInfo());

                if (callback != null) {
                    callback.callback(response.getCode());
                }

                // 发送状态
                UserInfo userInfo = getUserInfo(params.mUserId);
                if (userInfo != null) {
                    userInfo.setFollow(isAdd);
                }
                new BEFollow()
                        .setSuccess(true)
                        .setCreate(!isAdd)
                        .setUserId(params.mUserId)
                        .setUserInfo(userInfo)
                        .send();
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FollowRsp response) {
                removeReq(params.mUserId);
                if (isAdd) {
                    FollowCache.inst().remove(params.mUserId);
                } else {
                    FollowCache.inst().add(params.mUserId);
                }

                if(code == 11){
                    if (callback != null) {
                        callback.callback(11);
                    }
                }else{
                    if (callback != null) {
                        callback.callback(code);
                    }
                }

                // 发送状态
                UserInfo info = null;
                if (response != null && response.getData() != null) {
                    info = response.getData().getUserInfo();
                }
                if (info == null) {
                    info = getUserInfo(params.mUserId);
                }
                if (info != null) {
                    info.setFollow(!isAdd);
                }
                saveUserInfo(info);
                new BEFollow()
                        .setSuccess(false)
                        .setCreate(!isAdd)
                        .setUserId(params.mUserId)
                        .setUserInfo(info)
                        .send();
            }
        });
    }

    /**
     * Shows the failure toast only when the network is not active and returns true; when the
     * network is active it returns false and shows nothing.
     */
    public boolean showToast(@Nullable Context context, boolean isAdd) {
        if (NetworkUtils.isActive(InnerManager.getContext())) {
            return false;
        }
        toast(context, isAdd);
        return true;
    }

    /**
     * The message depends on whether a follow or an unfollow failed. A null context falls back to
     * InnerManager.getContext().
     */
    private void toast(Context context, boolean isAdd) {
        String msg = isAdd ? "关注失败，请重试" : "取关失败，请重试";
        if (context == null) {
            ToastUtil.show(InnerManager.getContext(), msg);
        } else {
            ToastUtil.show(context, msg);
        }
    }
}
