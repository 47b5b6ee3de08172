/*
 * Loads data for an author page and pushes the results to the attached AuthorContract.View. The
 * setters should run before the loads, since loadVideo reads the category, scene, author id and
 * platform source, and loadAuthorMix reads the author id. Paging state lives in fields: a behot
 * time taken from the last feed item for videos, a cursor for mixes, and a has-more flag and a
 * busy flag for each, so repeat calls while busy or after the last page do nothing. Every callback
 * checks mView for null before using it.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.AuthorMixRsp;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import java.util.Map;

class AuthorPresenter extends PresenterAbstract<AuthorContract.View> implements AuthorContract.Presenter {
    private Map<String, Object> mCommonParams;
    private String mCategory;
    private String mThirdScene;
    private String mAuthorId;
    private Feed mAuthorFeed;
    private UserInfo mUserInfo;
    private boolean mIsLoadingVideo;
    private boolean mIsFirstRequest = true;
    /**
     * Starts at 1 and is replaced by the behot time of the last item of each non-empty page; it is
     * clamped to at least 0 when sent.
     */
    private long mLastBehotTime = 1L;
    private boolean mHasMore = true;

    private boolean mIsLoadingUser;

    private boolean mIsLoadingMix;
    private int mAuthorMixCursor = 0;
    private int mAuthorMixTotal = 0;
    private boolean mAuthorMixHasMore = true;

    public void setCommonParams(Map<String, Object> commonParams) {
        mCommonParams = commonParams;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setThirdScene(String thirdScene) {
        this.mThirdScene = thirdScene;
    }

    public void setAuthorId(String authorId) {
        mAuthorId = authorId;
    }

    public void setAuthorFeed(Feed authorFeed) {
        mAuthorFeed = authorFeed;
    }

    public void setAuthorInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    @Override
    public void attach(AuthorContract.View mView) {
        super.attach(mView);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void loadVideo() {
        // Returns once a page has reported no more data, and while a request is in flight, so
        // overlapping calls never send duplicate requests.
        if (!mHasMore) {
            return;
        }
        if (mIsLoadingVideo) {
            return;
        }
        mIsLoadingVideo = true;
        String requestType = "loadmore";
        // The first request goes out as "open" and later ones as "loadmore"; mIsFirstRequest is
        // cleared only on a success reply, so a failed first load is retried as "open".
        if (mIsFirstRequest) {
            requestType = "open";
        }
        // The request carries the author id with fromAuthor set; the platform source comes from
        // the author feed if set, else from the user info, else 0.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp data) {
                mIsFirstRequest = false;
                mIsLoadingVideo = false;
                if (data == null) {
                    if (mView != null) {
                        // A null body is reported to the view as code -3 with no data.
                        mView.onLoadRefresh(-3, null);
                    }
                    return;
                }
                if (mView != null) {
                    mView.setWorksVideoCount(data.getWorksCount());
                }
                // Example: if a page's last feed has behot time 500, the next request carries
                // behotTime 500; an empty page keeps the previous value.
                if (data.getData() != null && !data.getData().isEmpty()) {
                    Feed last = data.getData().get(data.getData().size() - 1);
                    if (last != null) {
                        mLastBehotTime = last.getBehotTime();
                    }
                }
                mHasMore = data.isHasMore();
                if (mView != null) {
                    mView.setLoadMoreEnable(mHasMore);
                    mView.onLoadRefresh(0, data.getData());
                }
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp data) {
                mIsLoadingVideo = false;
                if (mView != null) {
                    mView.onLoadRefresh(code, null);
                }
            }
        }, FeedReqParams.build()
                .requestType(requestType)
                .thirdScene(mThirdScene)
                .category(mCategory)
                .authorId(mAuthorId)
                .fromAuthor(true)
                .platformSource(mAuthorFeed != null
                        ? mAuthorFeed.getPlatformSource()
                        : (mUserInfo != null ? mUserInfo.getPlatformSource() : 0))
                .behotTime(Math.max(mLastBehotTime, 0L)), mCommonParams);
    }

    @Override
    public void loadUserInfo() {
        // Only marks the load as started; once set, every later call returns at once.
        if (mIsLoadingUser) {
            return;
        }
        mIsLoadingUser = true;
    }

    @Override
    public void loadAuthorMix() {
        // Unlike loadVideo, this returns early when no view is attached.
        if (mView == null) {
            return;
        }
        if (!mAuthorMixHasMore) {
            return;
        }
        if (mIsLoadingMix) {
            return;
        }
        mIsLoadingMix = true;
        // Requests 20 mixes from the stored cursor; on success, the reply's cursor, total and
        // has-more flag replace the paging state.
        ApiManager.getInstance().mixList(mAuthorId, mAuthorMixCursor, 20, new IApiCallback<AuthorMixRsp>() {
            @Override
            public void onApiSuccess(AuthorMixRsp data) {
                mIsLoadingMix = false;
                mAuthorMixCursor = data.getCursor();
                mAuthorMixTotal = data.getTotal();
                mAuthorMixHasMore = data.isHasMore();
                if (mView != null) {
                    mView.onLoadMix(0, data.getData());
                }
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable AuthorMixRsp data) {
                mIsLoadingMix = false;
                if (mView != null) {
                    mView.onLoadMix(code, null);
                }
                // A failure leaves the cursor unchanged and sets has-more to true, so the next
                // call retries the same page.
                mAuthorMixHasMore = true;
            }
        });
    }
}
