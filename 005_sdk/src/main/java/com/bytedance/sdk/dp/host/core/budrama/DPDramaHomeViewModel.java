/*
 * Feeds a drama home screen through three LiveData streams: a hot list shown three items at a
 * time, a cached watch history, and a paged feed. loadHotDramas requests 30 hot items in one call,
 * keeps them, and showNextHotPage then cuts them into slices on the client side. syncDramaHistory
 * saves server history into DramaCache, then calls loadHistory to publish from that cache.
 * loadFeed pages the feed behind an in-flight flag and shows or dismisses the inherited
 * progressLiveData around each request.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.host.core.base.BaseViewModel;
import com.bytedance.sdk.dp.proguard.model.DramaItem;
import com.bytedance.sdk.dp.proguard.net.ResponseCallback;
import com.bytedance.sdk.dp.proguard.api.ChannelApi;
import com.bytedance.sdk.dp.proguard.response.ApiResponse;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Collections;
import java.util.List;

public class DPDramaHomeViewModel extends BaseViewModel {
    private final MutableLiveData<LoadResult<List<DramaItem>>> hotLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadResult<List<DramaItem>>> historyLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadResult<List<DramaItem>>> feedLiveData = new MutableLiveData<>();

    public LiveData<LoadResult<List<DramaItem>>> getHotLiveData() {
        return hotLiveData;
    }

    public LiveData<LoadResult<List<DramaItem>>> getHistoryLiveData() {
        return historyLiveData;
    }

    public LiveData<LoadResult<List<DramaItem>>> getFeedLiveData() {
        return feedLiveData;
    }

    /**
     * Holds the full hot list from the last successful fetch; hotOffset is where the next slice
     * starts. The list stays null until the first success.
     */
    private List<DramaItem> hotDramas = null;
    private Integer hotOffset = 0;

    // 加载热门数据
    public void loadHotDramas(List<String> excludeIds) {
        ChannelApi.requestChannel("common", "hot_skits", excludeIds, 1, 30, new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Replacing the list resets the offset, so each fresh fetch starts showing from
                // its first item.
                hotDramas = (List<DramaItem>) response.getData();
                hotOffset = 0;
                showNextHotPage();
            }

            @Override
            public void onFailure(int code, String message, @Nullable ApiResponse data) {
                // On failure, FAILED is posted with null data, but any previously fetched
                // hotDramas and hotOffset are left as they were.
                LoadResult<List<DramaItem>> result = new LoadResult<>(null);
                result.setResult(LoadStatus.FAILED);
                postResult(hotLiveData, result);
            }
        });
    }

    // 展示下一页热门数据
    public void showNextHotPage() {
        // Before a successful fetch, or when the fetch returned nothing, this posts nothing.
        if (hotDramas == null || hotDramas.isEmpty()) {
            return;
        }
        // 剩余不足一页时从头开始
        if (hotOffset + 3 > hotDramas.size()) {
            hotOffset = 0;
        }
        int endIndex = Math.min(hotOffset + 3, hotDramas.size());
        // subList returns a view backed by hotDramas, not a copy.
        List<DramaItem> subList = hotDramas.subList(hotOffset, endIndex);
        postResult(hotLiveData, new LoadResult<>(subList).setResult(LoadStatus.SUCCESS));
        hotOffset += subList.size();
    }

    public void loadHistory() {
        // Posts whatever the cache returns, without setting a load status.
        List<DramaItem> history = DramaCache.getInstance().getHistory(2);
        postResult(historyLiveData, new LoadResult<>(history));
    }

    // 同步短剧追剧记录数据
    public void syncDramaHistory(String source) {
        ChannelApi.requestHistory(source, 1, 20, new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<DramaItem> dramaList = (List<DramaItem>) response.getData();
                // The list is reversed in place before it is saved, so the cache keeps the
                // opposite of the server's order.
                Collections.reverse(dramaList);
                DramaCache.getInstance().saveHistory(dramaList);
                loadHistory();
            }

            @Override
            public void onFailure(int code, String message, @Nullable ApiResponse data) {
                // On failure, the cache and historyLiveData are left unchanged.
                LG.e("DPDramaHomeViewModel", "loadDramaHistory onApiFailure: msg = " + message + ", code = " + code);
            }
        });
    }

    private int feedPage = 1;
    private boolean feedLoading = false;

    // 加载 feed 数据
    public void loadFeed(boolean isRefresh) {

        // While a request is in flight, further calls are dropped, including refresh calls.
        if (feedLoading) {
            return;
        }
        feedLoading = true;
        postResult(progressLiveData, new LoadResult(ProgressState.SHOW_PROGRESS));
        // feedPage only increments on success, so a failed page is requested again on the next
        // non-refresh call.
        if (isRefresh) {
            feedPage = 1;
        }
        ChannelApi.requestChannel("common", "feed_skits", null, feedPage, 10, new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<DramaItem> dramaList = (List<DramaItem>) response.getData();
                LoadResult<List<DramaItem>> result = new LoadResult<>(dramaList);
                result.setResult(LoadStatus.SUCCESS);
                result.setHasMore(response.hasMore());
                postResult(feedLiveData, result);
                postResult(progressLiveData, new LoadResult(ProgressState.DISMISS_PROGRESS));
                feedLoading = false;
                feedPage++;
            }

            @Override
            public void onFailure(int code, String message, @Nullable ApiResponse data) {
                LoadResult<List<DramaItem>> result = new LoadResult<>(null);
                result.setResult(LoadStatus.FAILED);
                LG.e("DPDramaHomeViewModel", "onApiFailure: msg = " + message + "code = " + code);
                postResult(feedLiveData, result);
                postResult(progressLiveData, new LoadResult(ProgressState.DISMISS_PROGRESS));
                feedLoading = false;
            }
        });
    }
}
