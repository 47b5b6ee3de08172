/*
 * Fetches the user's favorite videos one page at a time, and asks the server to clear a batch of
 * invalid favorites; both results come back through an IApiCallback. Both methods send a
 * form-encoded POST with a salt header. Both add the common feed parameters from
 * FeedApi.getRequestParams. Each reply is parsed into a response object, the parse time is logged
 * through RequestLogUtil, and the result goes to onApiSuccess when isOk holds and to onApiFailure
 * otherwise. The page reply goes through parse, then parseData, then FeedApi.parseFeed. The clear
 * reply is parsed inline. No state is kept between calls.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteInvalidRsp;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteVideoRsp;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.NetClient;
import com.bytedance.sdk.dp.net.RequestLogUtil;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.cb.NetCallback;
import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;
import com.bytedance.sdk.dp.net.req.k.OkPostBuilder;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteVideoApi {

    /**
     * Cap on how many non-null feeds clearInvalidVideo puts in one request; any further entries in
     * the list are not sent.
     */
    private static final int MAX_INVALID = 100;

    public static void clearInvalidVideo(List<Feed> videoList, final IApiCallback<FavoriteInvalidRsp> callback) {
        // The common parameters are copied into a new HashMap, so adding group_ids changes only
        // this copy.
        Map<String, String> params = new HashMap<>(FeedApi.getRequestParams(FeedReqParams.build()));
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Only non-null feeds raise count, so nulls neither use up the cap nor appear in the
        // string. For example, [a, null, b] gives "ida,idb,". With 150 non-null feeds, only the
        // first 100 ids are sent.
        for (Feed feed : videoList) {
            if (count >= MAX_INVALID) {
                break;
            }
            if (feed != null) {
                count++;
                sb.append(feed.getGroupId()).append(",");
            }
        }
        // The value keeps its trailing comma. An empty list, or one with only nulls, sends an
        // empty string.
        params.put("group_ids", sb.toString());
        ((OkPostBuilder) NetClient.post()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt())
                .url(ApiUrl.getFavoriteInvalidUrl()))
                .params(params)
                .go(new NetCallback<String>() {
                    @Override
                    public void onNetError(NetBuilder call, int error, String message, Throwable throwable) {
                        if (callback != null) {
                            callback.onApiFailure(error, message, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder call, NetResponse<String> response) {
                        // When the callback is null, the reply is not parsed or logged at all.
                        if (callback != null) {
                            try {
                                // The timing covers only JSON building and field parsing, not the
                                // network call. It is logged under the response class name.
                                long start  = SystemClock.elapsedRealtime();
                                JSONObject jsonObject = JSON.build(response.data);
                                FavoriteInvalidRsp rsp = new FavoriteInvalidRsp();
                                rsp.parseComm(jsonObject);
                                rsp.setFailCount(JSON.getInt(jsonObject, "fail_count"));
                                rsp.setCleanCount(JSON.getInt(jsonObject, "clean_count"));
                                JSONArray failIdseArray = JSON.getJsonArray(jsonObject, "fail_group_ids");
                                if (failIdseArray != null && failIdseArray.length() > 0) {
                                    for (int i = 0; i < failIdseArray.length(); i++) {
                                        try {
                                            // Each id is read as a string and converted with
                                            // Long.valueOf. An entry that fails to convert is
                                            // skipped by the inner catch, so the other ids and the
                                            // counts are still kept.
                                            rsp.addFailGroupId(Long.valueOf(failIdseArray.getString(i)));
                                        } catch (Throwable e) {

                                        }
                                    }
                                }
                                long end = SystemClock.elapsedRealtime();
                                RequestLogUtil.sendRequestBeanParseLog("FavoriteInvalidRsp", end - start);
                                // isOk depends on the common fields filled by parseComm, so that
                                // call must stay before this check.
                                if (rsp.isOk()) {
                                    callback.onApiSuccess(rsp);
                                } else {
                                    int code = rsp.getCode();
                                    String msg = rsp.getMsg();
                                    // If the server gives no message, a local text for the code
                                    // from ErrCode is used instead.
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = ErrCode.msg(code);
                                    }
                                    callback.onApiFailure(code, msg, rsp);
                                }
                            } catch (Throwable e) {
                                callback.onApiFailure(ErrCode.PARSE_ERROR, ErrCode.msg(ErrCode.PARSE_ERROR), null);
                            }
                        }
                    }
                });
    }

    /**
     * count is the page size and cursor the page position. Both are sent as strings through
     * createRequestParams.
     */
    public static void getFavoriteVideoList(int count, int cursor, final IApiCallback<FavoriteVideoRsp> callback) {
        ((OkPostBuilder) NetClient.post()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt())
                .url(ApiUrl.getFavoriteVideoListUrl()))
                .params(createRequestParams(count, cursor))
                .go(new NetCallback<String>() {
                    @Override
                    public void onNetError(NetBuilder call, int error, String message, Throwable throwable) {
                        if (callback != null) {
                            callback.onApiFailure(error, message, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder call, NetResponse<String> response) {
                        // As in clearInvalidVideo, a null callback skips parsing and logging
                        // entirely.
                        if (callback != null) {
                            try {
                                long start  = SystemClock.elapsedRealtime();
                                JSONObject jsonObject = JSON.build(response.data);
                                FavoriteVideoRsp rsp = FavoriteVideoApi.parse(jsonObject);
                                long end = SystemClock.elapsedRealtime();
                                RequestLogUtil.sendRequestBeanParseLog("FavoriteVideoRsp", end - start);
                                if (rsp.isOk()) {
                                    callback.onApiSuccess(rsp);
                                } else {
                                    int code = rsp.getCode();
                                    String msg = rsp.getMsg();
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = ErrCode.msg(code);
                                    }
                                    callback.onApiFailure(code, msg, rsp);
                                }
                            } catch (Throwable e) {
                                callback.onApiFailure(ErrCode.PARSE_ERROR, ErrCode.msg(ErrCode.PARSE_ERROR), null);
                            }
                        }
                    }
                });
    }

    /**
     * count and cursor are put first and the common parameters are merged after them. So if the
     * common map held a count or cursor key, its value would replace the caller's.
     */
    private static Map<String, String> createRequestParams(int count, int cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        params.putAll(FeedApi.getRequestParams(FeedReqParams.build()));
        return params;
    }

    /**
     * parseComm fills the shared code and message fields that isOk and getMsg use. The cursor and
     * has_more read here are what the caller needs to ask for the next page.
     */
    private static FavoriteVideoRsp parse(JSONObject json) {
        FavoriteVideoRsp rsp = new FavoriteVideoRsp();
        rsp.parseComm(json);
        rsp.setTotal(JSON.getInt(json, "total"));
        rsp.setCursor(JSON.getInt(json, "cursor"));
        rsp.setHasMore(JSON.getBoolean(json, "has_more"));
        rsp.setData(parseData(JSON.getJsonArray(json, "data")));
        return rsp;
    }

    /**
     * A missing data array gives an empty list, never null, so callers can iterate the result
     * without checking.
     */
    private static List<Feed> parseData(JSONArray jsonArray) {
        List<Feed> data = new ArrayList<>();
        if (jsonArray == null) {
            return data;
        }
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // optJSONObject returns null for entries that are not objects, and those are dropped.
            // So [obj, 5, obj] gives two Feed items.
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                Feed feed = FeedApi.parseFeed(json);
                data.add(feed);
            }
        }
        return data;
    }

}
