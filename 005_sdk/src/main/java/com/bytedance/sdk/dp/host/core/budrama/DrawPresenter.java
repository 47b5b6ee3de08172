/*
 * Pages through one drama's episodes and tracks the loaded window as minEpisode..maxEpisode.
 * loadFirstPage starts at episode 1, and loadAroundEpisode loads a page around a target episode.
 * loadPrevious extends the window downward and loadMore extends it upward, wrapping to the first
 * page once maxEpisode equals total. Every load returns without effect while no view or params are
 * set or while a request is running. Results go to the view through onLoadResult and to the
 * listener in the detail params through notifyRequestSuccess and notifyRequestFail.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.host.core.base.BasePresenter;
import com.bytedance.sdk.dp.proguard.api.DramaApi;
import com.bytedance.sdk.dp.proguard.model.DramaFeed;
import com.bytedance.sdk.dp.proguard.model.DramaItem;
import com.bytedance.sdk.dp.proguard.net.ApiCallback;
import com.bytedance.sdk.dp.proguard.net.BaseResponse;
import com.bytedance.sdk.dp.proguard.net.ErrorCode;
import com.bytedance.sdk.dp.proguard.response.DramaResponse;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DrawPresenter extends BasePresenter<DrawContract.IView> implements DrawContract.IPresenter {

    private String fromGid;
    private String enterFrom;
    private DPWidgetDramaDetailParams params;
    private String category;
    private DramaItem drama;
    /**
     * Set before a request is sent and cleared in both callbacks; while true, every load call
     * returns without effect.
     */
    private boolean requesting = false;
    /**
     * Lowest and highest loaded episode numbers; 0 means nothing has been loaded yet.
     */
    private int minEpisode = 0;
    private int maxEpisode = 0;
    /**
     * Unknown until setDrama or the first page provides it, so before then loadMore never wraps.
     */
    private int total = Integer.MAX_VALUE;

    /**
     * -1 until setDrama supplies a drama; it is sent as the series in every request.
     */
    private long seriesId = -1;
    private long nextCursor = -1;

    public void setFromGid(String fromGid) {
        this.fromGid = fromGid;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void setParams(DPWidgetDramaDetailParams params) {
        this.params = params;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * A null drama leaves seriesId and total unchanged.
     */
    public void setDrama(DramaItem drama) {
        this.drama = drama;
        if (this.drama != null) {
            seriesId = this.drama.id;
            total = this.drama.total;
        }
    }

    @Override
    public boolean hasMore() {
        // True only when episodes below the window exist: minEpisode 11 gives true, while 1 or 0
        // (nothing loaded) gives false.
        return minEpisode > 1;
    }

    @Override
    public void loadAroundEpisode(int episode) {
        loadPage(true, false, episode, false);
    }

    @Override
    public void loadPrevious() {
        loadPage(false, false, 0, false);
    }

    @Override
    public void loadMore(boolean ignoreMax) {
        // At the last episode with ignoreMax false, loading wraps to the first page; ignoreMax
        // true always asks for the episodes after maxEpisode.
        boolean lastEpisode = maxEpisode == total && !ignoreMax;
        if (lastEpisode) {
            loadFirstPage();
        } else {
            loadPage(false, true, 0, ignoreMax);
        }
    }

    @Override
    public void loadFirstPage() {
        if (view == null) return;
        if (params == null) return;
        if (requesting) return;
        int start = 1;
        int size = 20;
        requesting = true;
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("DrawPresenter", "onDPRequestStart");
        }
        // The request always starts at episode 1 with size 20. It passes seriesId like loadPage.
        DramaApi.getInstance().requestDrama(category, seriesId, start, size, new ApiCallback<DramaResponse>() {
            @Override
            public void onSuccess(DramaResponse response) {
                requesting = false;
                List<DramaFeed> items = (List<DramaFeed>) response.getData();
                if (!items.isEmpty()) {
                    DramaFeed last = items.get(items.size() - 1);
                    DramaFeed first = items.get(0);
                    minEpisode = first.getIndex();
                    maxEpisode = last.getIndex();
                    // A first page replaces the drama, series and total with those of the returned
                    // episodes.
                    drama = first.getDrama();
                    seriesId = first.getDrama().id;
                    total = first.getDrama().total;
                    nextCursor = -1;
                }
                // Reported like an around load, but with the fifth argument true and the refreshed
                // drama, which loadPage never passes.
                if (view != null) view.onLoadResult(0, true, false, items, true, drama);
                // Runs after drama is refreshed above, so the listener maps use the new drama.
                notifyRequestSuccess(response);
            }

            @Override
            public void onFailure(int code, String message, @Nullable DramaResponse response) {
                requesting = false;
                if (view != null) view.onLoadResult(code, true, false, null, false, null);
                notifyRequestFail(code, message, response);
            }
        });
    }

    private void loadPage(boolean around, boolean backward, int episode, boolean isMax) {
        if (view == null) return;
        if (params == null) return;
        if (requesting) return;
        int start;
        int size;
        if (around) { // 从目标集数前 10 集开始加载
            size = 20;
            // For example, episode 30 loads 20..39 and episode 5 loads 1..20.
            start = Math.max(episode - 10, 1);
        } else {
            if (backward) {
                size = 20;
                // Next 20 episodes after the window; for example, maxEpisode 40 loads from 41.
                start = Math.max(maxEpisode + 1, 1);
            } else {
                // Previous episodes below the window, at most 20: minEpisode 25 loads 5..24 and
                // minEpisode 8 loads 1..7.
                start = Math.max(minEpisode - 20, 1);
                size = Math.min(minEpisode - start, 20);
                // minEpisode 1 gives size 0 and minEpisode 0 gives -1, so the view gets an empty
                // result and no request is sent.
                if (size <= 0) {
                    view.onLoadResult(0, false, false, null, false, null);
                    return;
                }
            }
        }
        requesting = true;
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("DrawPresenter", "onDPRequestStart");
        }
        DramaApi.getInstance().requestDrama(category, seriesId, start, size, new ApiCallback<DramaResponse>() {
            @Override
            public void onSuccess(DramaResponse response) {
                requesting = false;
                List<DramaFeed> items = (List<DramaFeed>) response.getData();
                if (!items.isEmpty()) {
                    DramaFeed last = items.get(items.size() - 1);
                    DramaFeed first = items.get(0);
                    // An around load replaces the window; other loads widen it, taking the first
                    // index outright when nothing was loaded.
                    if (around) {
                        minEpisode = first.getIndex();
                        maxEpisode = last.getIndex();
                    } else {
                        if (minEpisode <= 0) {
                            minEpisode = first.getIndex();
                        } else {
                            minEpisode = Math.min(first.getIndex(), minEpisode);
                        }
                        maxEpisode = Math.max(last.getIndex(), maxEpisode);
                    }
                    // Cursor of the last returned episode; a first page resets it to -1.
                    nextCursor = last.getCursor();
                }
                if (view != null)
                    view.onLoadResult(0, around, backward, items, false, null);
                notifyRequestSuccess(response);
            }

            @Override
            public void onFailure(int code, String message, @Nullable DramaResponse response) {
                requesting = false;
                if (view != null)
                    view.onLoadResult(code, around, backward, null, false, null);
                notifyRequestFail(code, message, response);
            }
        });
    }

    /**
     * The request id is passed in a map only when a response object exists.
     */
    private void notifyRequestFail(int code, String msg, BaseResponse response) {
        if (params == null || params.mListener == null) {
            return;
        }
        if (response == null) {
            params.mListener.onDPRequestFail(code, msg, null);
            LG.d("DrawPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
        } else {
            Map map = new HashMap();
            map.put("req_id", response.getReqId());
            params.mListener.onDPRequestFail(code, msg, map);
            LG.d("DrawPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map);
        }
    }

    private void notifyRequestSuccess(BaseResponse response) {
        // Listener callbacks are sent only when params carry both a listener and a drama.
        if (params != null && params.mListener != null && params.mDrama != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(-3, ErrorCode.getMessage(-3), null);
                LG.d("DrawPresenter", "onDPRequestFail: code = " + -3 + ", msg = " + ErrorCode.getMessage(-3));
                return;
            }
            List list = null;
            try {
                list = (List) response.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty or unreadable data is reported to the listener as failure -3, even though the
            // view has already received a success.
            if (list == null || list.isEmpty()) {
                params.mListener.onDPRequestFail(-3, ErrorCode.getMessage(-3), null);
                LG.d("DrawPresenter", "onDPRequestFail: code = " + -3 + ", msg = " + ErrorCode.getMessage(-3));
                return;
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Object o : list) {
                // Each feed becomes a map built with the current drama and tagged with the
                // response's request id.
                Map<String, Object> map = DramaDataUtils.toMap((DramaFeed) o, drama);
                map.put("req_id", response.getReqId());
                data.add(map);
            }
            params.mListener.onDPRequestSuccess(data);
            for (int i = 0; i < data.size(); i++) {
                LG.d("DrawPresenter", "onDPRequestSuccess i = " + i + ", map = " + data.get(i).toString());
            }
        }
    }

}
