/*
 * Runs paged drama searches and publishes each page, or a failure marker, to an observable result
 * list, while progress show and dismiss events go to the UI data stream. Each call stamps a new
 * search id, and callbacks whose id no longer matches the latest are ignored. As a result, only
 * the newest request updates state. The page index advances only on success.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;

public class DPDramaSearchViewModel extends BaseViewModel {
    private static final String TAG = "DPDramaSearchViewModel";
    private static final int PAGE_SIZE = 20;
    private final MutableLiveData<DataWrapper<List<Drama>>> mResultList = new MutableLiveData<>();
    private int mPageIndex = 1;
    private boolean isLoading = false;
    /**
     * Counter bumped once per request; a callback holding an older id leaves the result list, the
     * progress events, isLoading and the page index untouched.
     */
    private volatile int mSearchId = 0;

    //观察剧单信息包裹类
    public LiveData<DataWrapper<List<Drama>>> getResultList() {
        return mResultList;
    }

    public void loadDramaSearch(String searchKey, boolean isNetWork, boolean isFirstPage) {

        // A next-page call while a request is pending is dropped; a first-page call (a new search)
        // goes out, and the answer of the request it replaces is dropped. The flag is cleared only
        // in the callbacks.
        if (isLoading && !isFirstPage) {
            return;
        }
        isLoading = true;
        final int searchId = ++mSearchId;
        setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.SHOW_PROGRESS));
        if (isFirstPage) {
            // A new search restarts paging, and the stale counter from the previous query is
            // discarded.
            mPageIndex = 1;
        }
        DramaApi.searchDrama("common", searchKey, isNetWork, mPageIndex, PAGE_SIZE, new IApiCallback<DramaRsp>() {
            @Override
            public void onApiSuccess(DramaRsp rsp) {
                if (searchId != mSearchId) {
                    return;
                }
                List<Drama> resultData = rsp.getData();
                DataWrapper<List<Drama>> dataWrapper = new DataWrapper<>(resultData);
                dataWrapper.setResult(NetworkResult.SUCCESS);
                dataWrapper.setExtra(rsp.isHasMore());
                setValueInUIThread(mResultList, dataWrapper);
                setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.DISMISS_PROGRESS));

                isLoading = false;
                // Advanced only here, so after page 1 succeeds the next call asks for page 2,
                // while a failed page keeps the index and is requested again.
                mPageIndex++;
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaRsp dramaRsp) {
                if (searchId != mSearchId) {
                    return;
                }
                // Failure publishes null data tagged FAILED rather than an empty list.
                DataWrapper<List<Drama>> dataWrapper = new DataWrapper<>(null);
                dataWrapper.setResult(NetworkResult.FAILED);
                LG.e(TAG, "onApiFailure: msg = " + msg + "code = " + code);
                setValueInUIThread(mResultList, dataWrapper);
                setValueInUIThread(mUiData, new DataWrapper<>(UIEvent.DISMISS_PROGRESS));
                isLoading = false;
            }
        });
    }
}
