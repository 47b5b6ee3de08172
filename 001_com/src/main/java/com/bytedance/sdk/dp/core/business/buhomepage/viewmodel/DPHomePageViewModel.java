/*
 * Holds the data behind the user's home page as LiveData: favourite videos, the follow list, drama
 * history, the user profile, and the result of clearing invalid favourites. Each loader sets a
 * busy flag, calls its API, and in the callback clears the flag and posts a DataWrapper through
 * setValueInUIThread. Empty results are posted as null with SUCCESS, failures as null with FAILED,
 * and data pages carry the has-more flag as their extra. Loading progress and failure toasts go
 * out as UIEvents on the inherited mUiData. The favourite and follow lists keep their own paging
 * cursors between calls, while drama history pages on a lastId supplied by the caller.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FavoriteVideoApi;
import com.bytedance.sdk.dp.core.api.req.FollowApi;
import com.bytedance.sdk.dp.core.api.req.FollowListParam;
import com.bytedance.sdk.dp.core.api.req.HomePageUserProfileApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteInvalidRsp;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteVideoRsp;
import com.bytedance.sdk.dp.core.api.rsp.FollowListRsp;
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaManager;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPHomePageViewModel extends BaseViewModel {

    /**
     * Each flag is set before its request and cleared in both callbacks, so a second call made
     * while one is pending returns without doing anything.
     */
    private boolean mIsLoadingFavorite;
    private boolean mIsLoadingFollow;
    private boolean mIsLoadingDramaHistory;
    private boolean mIsLoadingInvalid;

    /**
     * Paging positions sent with the next request; they change only when a non-empty page arrives.
     */
    private int mFavoriteVideoLastCursor = 0;
    private int mFollowListLastCursor = 0;

    /**
     * Observed by the home page UI; the views read the success flag, the data and the has-more
     * extra from each DataWrapper.
     */
    public MutableLiveData<DataWrapper<List<Feed>>> mFavoriteVideoData;
    public MutableLiveData<DataWrapper<List<UserInfo>>> mFollowListData;
    public MutableLiveData<DataWrapper<List<Drama>>> mDramaHistoryData;
    public MutableLiveData<UserProfileRsp> mUserProfileData;
    public MutableLiveData<DataWrapper<FavoriteInvalidRsp>> mFavoriteInvalidData;

    public DPHomePageViewModel() {
        mFavoriteVideoData = new MutableLiveData<>();
        mFollowListData = new MutableLiveData<>();
        mDramaHistoryData = new MutableLiveData<>();
        mUserProfileData = new MutableLiveData<>();
        mFavoriteInvalidData = new MutableLiveData<>();
    }

    public void clearFavoriteInvalidVideo(List<Feed> list) {
        if (mIsLoadingInvalid) {
            return;
        }
        mIsLoadingInvalid = true;
        // The clearing result is posted with the response on both paths, since the failure
        // callback may still carry a response.
        FavoriteVideoApi.clearInvalidVideo(list, new IApiCallback<FavoriteInvalidRsp>() {
            @Override
            public void onApiSuccess(FavoriteInvalidRsp response) {
                mIsLoadingInvalid = false;
                setValueInUIThread(mFavoriteInvalidData, new DataWrapper<>(response).setResult(NetworkResult.SUCCESS));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FavoriteInvalidRsp response) {
                mIsLoadingInvalid = false;
                setValueInUIThread(mFavoriteInvalidData, new DataWrapper<>(response).setResult(NetworkResult.FAILED));
            }
        });
    }

    public void loadFavoriteVideoList(boolean showLoading) {
        if (mIsLoadingFavorite) {
            return;
        }
        mIsLoadingFavorite = true;
        if (showLoading) {
            setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.SHOW_PROGRESS));
        }
        // Asks for 20 items from the saved cursor, so repeated calls walk forward page by page.
        FavoriteVideoApi.getFavoriteVideoList(20, mFavoriteVideoLastCursor, new IApiCallback<FavoriteVideoRsp>() {
            @Override
            public void onApiSuccess(FavoriteVideoRsp response) {
                mIsLoadingFavorite = false;
                List<Feed> feedList;
                // An empty or missing page leaves the cursor where it was and posts null data
                // marked SUCCESS, so the UI can tell the end of the list from a failure.
                if (response == null || (feedList = response.getData()) == null || feedList.isEmpty()) {
                    setValueInUIThread(mFavoriteVideoData, new DataWrapper<List<Feed>>(null).setResult(NetworkResult.SUCCESS));
                } else {
                    // The next request starts one below the returned cursor and never below zero.
                    // For example, 20 becomes 19, and 0 becomes -1, which is raised to 0.
                    mFavoriteVideoLastCursor = response.getCursor() - 1;
                    mFavoriteVideoLastCursor = Math.max(mFavoriteVideoLastCursor, 0);
                    boolean hasMore = response.isHasMore();
                    setValueInUIThread(mFavoriteVideoData, new DataWrapper<>(feedList).setExtra(hasMore));

                    List<String> cover = new ArrayList<>();
                    for (Feed feed : feedList) {
                        cover.add(feed.getRealCoverUrl());
                    }
                    // Covers are fetched after the data is posted, so the list does not wait for
                    // images.
                    preloadCover(cover);
                }
                // Progress is dismissed even when the call was made with showLoading false, so the
                // UI gets a dismiss it may not need.
                setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.DISMISS_PROGRESS));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FavoriteVideoRsp response) {
                mIsLoadingFavorite = false;
                setValueInUIThread(mFavoriteVideoData, new DataWrapper<List<Feed>>(null).setResult(NetworkResult.FAILED));
                setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.DISMISS_PROGRESS));
                // The failure path posts three events in order: FAILED data, dismiss progress,
                // then a toast with the request-failed text.
                setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.SHOW_TOAST).setExtra(
                        InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        });
    }

    private void preloadCover(List<String> cover) {
        if (cover == null) {
            return;
        }
        for (String url : cover) {
            if (!TextUtils.isEmpty(url)) {
                // Picasso's fetch downloads into its cache with no target, so rows bound later can
                // show the image from cache.
                Picasso.with(InnerManager.getContext()).load(url).fetch();
            }
        }
    }

    public void loadFollowList(boolean showLoading) {
        if (mIsLoadingFollow) {
            return;
        }
        mIsLoadingFollow = true;
        if (showLoading) {
            setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.SHOW_PROGRESS));
        }
        // Pages of 20 from the saved follow cursor, like the favourites list.
        FollowApi.getFollowList(new FollowListParam().setCount(20).setLastCursor(mFollowListLastCursor), new IApiCallback<FollowListRsp>() {
            @Override
            public void onApiSuccess(FollowListRsp response) {
                mIsLoadingFollow = false;
                List<UserInfo> userInfoList;
                if (response == null || (userInfoList = response.getData()) == null || userInfoList.isEmpty()) {
                    setValueInUIThread(mFollowListData, new DataWrapper<List<UserInfo>>(null).setResult(NetworkResult.SUCCESS));
                } else {
                    // The returned cursor is kept as is, unlike the favourites cursor, which is
                    // reduced by one.
                    mFollowListLastCursor = response.getCursor();
                    boolean hasMore = response.isHasMore();
                    setValueInUIThread(mFollowListData, new DataWrapper<>(userInfoList).setExtra(hasMore));
                    // Only avatars with a non-empty URL are fetched.
                    preloadAvatar(userInfoList);
                }
                setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.DISMISS_PROGRESS));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FollowListRsp response) {
                mIsLoadingFollow = false;
                setValueInUIThread(mFollowListData, new DataWrapper<List<UserInfo>>(null).setResult(NetworkResult.FAILED));
                setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.DISMISS_PROGRESS));
                setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.SHOW_TOAST).setExtra(
                        InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        });
    }

    private void preloadAvatar(List<UserInfo> userInfoList) {
        if (userInfoList == null) {
            return;
        }
        for (UserInfo userInfo : userInfoList) {
            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                Picasso.with(InnerManager.getContext())
                        .load(userInfo.getAvatarUrl())
                        .fetch();
            }
        }
    }

    /**
     * There is no busy flag here, so each call sends its own request and posts its own result.
     */
    public void getUserProfile() {
        HomePageUserProfileApi.getUserProfile(new IApiCallback<UserProfileRsp>() {
            @Override
            public void onApiSuccess(UserProfileRsp response) {
                if (response == null || !response.isOk()) {
                    // Both a response that is not OK and a failure post null, so observers treat
                    // null as "no profile".
                    setValueInUIThread(mUserProfileData, null);
                } else {
                    setValueInUIThread(mUserProfileData, response);
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable UserProfileRsp response) {
                setValueInUIThread(mUserProfileData, null);
            }
        });
    }

    /**
     * Exposes the saved favourites cursor, which is 0 before the first non-empty page.
     */
    public int getFavouriteVideoOffset() {
        return mFavoriteVideoLastCursor;
    }

    /**
     * The view model keeps no cursor for drama history; the caller passes the lastId of the next
     * page each time.
     */
    public void loadAllDramaHistory(boolean showLoading, String lastId) {
        if (mIsLoadingDramaHistory) {
            return;
        }
        mIsLoadingDramaHistory = true;
        if (showLoading) {
            setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.SHOW_PROGRESS));
        }
        ApiManager.loadAllDramaHistory(lastId, new IApiCallback<DramaRsp>() {
            @Override
            public void onApiSuccess(DramaRsp response) {
                mIsLoadingDramaHistory = false;
                List<Drama> list;
                if (response == null || (list = response.getData()) == null || list.isEmpty()) {
                    setValueInUIThread(mDramaHistoryData, new DataWrapper<List<Drama>>(null).setResult(NetworkResult.SUCCESS));
                } else {
                    // The fetched page is also stored as local history before it is posted.
                    DPDramaManager.getInstance().saveLocalHistory(response.getData());
                    setValueInUIThread(mDramaHistoryData, new DataWrapper<>(list).setExtra(response.isHasMore()));
                    List<String> imgList = new ArrayList<>();
                    for (Drama drama : list) {
                        imgList.add(drama.coverImage);
                    }
                    // Drama covers go through the same cache warm-up as favourite covers, and
                    // empty cover URLs are skipped.
                    preloadCover(imgList);
                }
                setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.DISMISS_PROGRESS));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaRsp response) {
                mIsLoadingDramaHistory = false;
                setValueInUIThread(mDramaHistoryData, new DataWrapper<List<Drama>>(null).setResult(NetworkResult.FAILED));
                setValueInUIThread(mUiData, new DataWrapper<UIEvent>(UIEvent.DISMISS_PROGRESS));
                setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.SHOW_TOAST).setExtra(
                        InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        });
    }
}
