/*
 * Builds the drama requests: each starts from common(scene), the feed's shared request params,
 * adds its own fields and posts through go, which sends the form with a salt header, parses the
 * JSON body and decides success. Drama lists share parseList, which turns the data array into
 * Drama items stamped with the answer's req_id; other calls pass their own Parser, and sibling API
 * classes reuse common and go the same way.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.DramaActionRsp;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.NetClient;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.api.TokenAccessError;
import com.bytedance.sdk.dp.net.cb.NetCallback;
import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The short-drama APIs (ApiUrl.drama*): the signed requests of drama lists, categories, search and
 * watch history, and the parsing of their answers into Drama items.
 */
public class DramaApi {

    /**
     * All dramas page by page (queryType 1), or the dramas of the comma-separated ids (queryType 0);
     * recommendType 0 asks for the newest, 1 for the default order and 2 for the recommended.
     */
    public static void loadDramaAllList(String scene, int queryType, String ids, int pCount, int count,
                                        int recommendType, IApiCallback<DramaRsp> callback) {
        // Starting from the shared params makes every drama request carry the same common fields
        // as a feed request.
        Map<String, String> form = common(scene);
        form.put("query_type", String.valueOf(queryType));
        // skit_ids is left out when ids is null or empty, so a page query carries only paging and
        // order fields.
        if (!TextUtils.isEmpty(ids)) {
            form.put("skit_ids", ids);
        }
        form.put("page", String.valueOf(pCount));
        form.put("count", String.valueOf(count));
        form.put("recommend_type", String.valueOf(recommendType));
        post(ApiUrl.dramaAllList(), form, callback);
    }

    public static void loadDramaListByCategory(String scene, String category, int pCount, int count,
                                               IApiCallback<DramaRsp> callback) {
        Map<String, String> form = common(scene);
        // pCount is the page number and count the page size, both sent as text.
        form.put("category", String.valueOf(category));
        form.put("page", String.valueOf(pCount));
        form.put("count", String.valueOf(count));
        post(ApiUrl.dramaList(), form, callback);
    }

    /**
     * The dramas of a list (e.g. "hot_skits"); the given ids are placed first.
     */
    public static void loadDramaList(String scene, String listName, List skitIds, int pCount, int count,
                                     int recommendType, IApiCallback<DramaRsp> callback) {
        Map<String, String> form = common(scene);
        form.put("list_name", String.valueOf(listName));
        // The ids are joined with commas, e.g. [12, 34] becomes "12,34"; a null or empty list
        // leaves the field out.
        if (skitIds != null && !skitIds.isEmpty()) {
            form.put("skit_ids", TextUtils.join(",", skitIds));
        }
        form.put("page", String.valueOf(pCount));
        form.put("count", String.valueOf(count));
        form.put("recommend_type", String.valueOf(recommendType));
        post(ApiUrl.dramaList(), form, callback);
    }

    public static void loadDramaCategoryList(final IApiCallback<BaseRsp<List<String>>> callback) {
        go(ApiUrl.dramaCategoryList(), common(null), new Parser<BaseRsp<List<String>>>() {
            @Override
            public BaseRsp<List<String>> parse(JSONObject json) {
                BaseRsp<List<String>> rsp = new BaseRsp<>();
                List<String> list = new ArrayList<>();
                // The categories are plain strings in data; a missing array gives an empty list,
                // not a failure.
                JSONArray array = JSON.getJsonArray(json, "data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.optString(i));
                    }
                }
                rsp.setData(list);
                return rsp;
            }
        }, callback);
    }

    /**
     * isFuzzy asks for titles that hold the text; otherwise the title must be the text. page is
     * 1-based, as the factory's searchDrama(q, exactFlag, page, size) takes it.
     */
    public static void searchDrama(String scene, String text, boolean isFuzzy, int page, int count,
                                   IApiCallback<DramaRsp> callback) {
        Map<String, String> form = common(scene);
        // fuzzy is sent as "1" or "0", not as a boolean.
        form.put("query", String.valueOf(text));
        form.put("fuzzy", isFuzzy ? "1" : "0");
        form.put("page", String.valueOf(page));
        form.put("count", String.valueOf(count));
        post(ApiUrl.dramaSearch(), form, callback);
    }

    /**
     * page is 1-based, as the factory's getDramaHistory(page, size) takes it.
     */
    public static void loadDramaHistory(String scene, int page, int count, IApiCallback<DramaRsp> callback) {
        Map<String, String> form = common(scene);
        form.put("page", String.valueOf(page));
        form.put("count", String.valueOf(count));
        post(ApiUrl.dramaHistory(), form, callback);
    }

    public static void clearDramaHistory(IApiCallback<DramaActionRsp> callback) {
        go(ApiUrl.dramaHistoryClear(), common(null), new Parser<DramaActionRsp>() {
            @Override
            public DramaActionRsp parse(JSONObject json) {
                // The clear answer has no fields; success is read from the ret that go sets
                // afterwards.
                return new DramaActionRsp();
            }
        }, callback);
    }

    /**
     * The extra map handed to the host with a drama list: "hash_more" and "total".
     */
    public static Map<String, Object> getDramaRspMap(DramaRsp rsp) {
        // A null response yields an empty map; the key is "hash_more" as written here, so readers
        // of the map must use that spelling.
        Map<String, Object> map = new HashMap<>();
        if (rsp != null) {
            map.put("hash_more", rsp.isHasMore());
            map.put("total", rsp.getTotal());
        }
        return map;
    }

    static Map<String, String> common(String scene) {
        // A null scene passes null params to getRequestParams; otherwise a FeedReqParams carrying
        // only the scene. Callers then add their own fields to the returned map.
        return FeedApi.getRequestParams(scene == null ? null : FeedReqParams.build().scene(scene));
    }

    private static void post(String url, Map<String, String> form, IApiCallback<DramaRsp> callback) {
        go(url, form, new Parser<DramaRsp>() {
            @Override
            public DramaRsp parse(JSONObject json) {
                // Every list call parses the same shape, so among them only the URL and form
                // differ.
                return parseList(json);
            }
        }, callback);
    }

    /**
     * Bound to BaseRsp so go can set code, message and request id on whatever the parser returns.
     */
    interface Parser<R extends BaseRsp<?>> {
        R parse(JSONObject json);
    }

    /**
     * The form post most APIs of this package make: the answer's parse, then its ret, msg and
     * req_id; a failed net call, an unreadable answer (-2) and a ret other than 0 go to onApiFailure.
     */
    static <R extends BaseRsp<?>> void go(String url, Map<String, String> form, final Parser<R> parser,
                                          final IApiCallback<R> callback) {
        // The form is sent URL-encoded, with a Salt header from Encrypt.salt() computed for each
        // call.
        NetClient.post()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt())
                .params(form)
                .go(new NetCallback<String>() {
                    @Override
                    public void onNetError(NetBuilder builder, int code, String msg, Throwable err) {
                        // Net-level failures carry no parsed response.
                        if (callback != null) {
                            callback.onApiFailure(code, msg, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder builder, NetResponse<String> response) {
                        R rsp = null;
                        try {
                            JSONObject json = JSON.build(response.data);
                            if (json != null) {
                                // The parser runs first and code, msg and req_id are set after it,
                                // so values a parser puts there are overwritten. A parser
                                // returning null makes setCode throw, which the catch turns into a
                                // parse failure.
                                rsp = parser.parse(json);
                                rsp.setCode(JSON.getInt(json, "ret", -1));
                                rsp.setMsg(JSON.getString(json, "msg"));
                                rsp.setRequestId(JSON.getString(json, "req_id"));
                            }
                        } catch (Throwable e) {
                            // Any throw during parsing, including one from a parser, drops the
                            // response and ends in the parse-error failure below.
                            rsp = null;
                        }
                        if (rsp == null) {
                            if (callback != null) {
                                callback.onApiFailure(ErrCode.PARSE_ERROR, ErrCode.msg(ErrCode.PARSE_ERROR), null);
                            }
                            return;
                        }
                        if (rsp.isOk()) {
                            if (callback != null) {
                                callback.onApiSuccess(rsp);
                            }
                            return;
                        }
                        // ret 1: the token is no longer good; a new one is fetched for the next request
                        TokenAccessError.valid(rsp.getCode());
                        if (callback != null) {
                            // An empty server message falls back to the text ErrCode gives for the
                            // code; the parsed response still goes along so callers can read its
                            // fields.
                            String msg = TextUtils.isEmpty(rsp.getMsg()) ? ErrCode.msg(rsp.getCode()) : rsp.getMsg();
                            callback.onApiFailure(rsp.getCode(), msg, rsp);
                        }
                    }
                });
    }

    /**
     * {"ret","msg","req_id","has_more","total","data":[drama...]}.
     */
    static DramaRsp parseList(JSONObject json) {
        DramaRsp rsp = new DramaRsp();
        // has_more and total are read before the items, so the response carries paging even when
        // data is empty.
        rsp.setHasMore(JSON.getBoolean(json, "has_more"));
        rsp.setTotal(JSON.getInt(json, "total"));
        // The answer's req_id is read once and stamped on each drama, tying every item to the
        // request that returned it.
        String reqId = JSON.getString(json, "req_id");
        List<Drama> list = new ArrayList<>();
        JSONArray array = JSON.getJsonArray(json, "data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Non-object entries are skipped, so the list may be shorter than the array.
                if (o == null) {
                    continue;
                }
                list.add(parseDrama(o, reqId));
            }
        }
        // The list is never null here: an absent data array leaves it empty.
        rsp.setData(list);
        return rsp;
    }

    /**
     * One drama {"drama_id","title",...,"index"}, as a drama list gives it and a feed item carries
     * it.
     */
    static Drama parseDrama(JSONObject o, String reqId) {
        Drama drama = new Drama();
        drama.id = JSON.getLong(o, "drama_id");
        drama.title = JSON.getString(o, "title");
        drama.coverImage = JSON.getString(o, "cover_image");
        drama.status = JSON.getInt(o, "status");
        drama.total = JSON.getInt(o, "total");
        drama.index = JSON.getInt(o, "index");
        drama.type = JSON.getString(o, "type");
        drama.desc = JSON.getString(o, "desc");
        drama.scriptName = JSON.getString(o, "script_name");
        drama.scriptAuthor = JSON.getString(o, "script_author");
        drama.actionTime = JSON.getLong(o, "action_time");
        // reqId comes from the enclosing answer, not from the drama object itself.
        drama.reqId = reqId;
        return drama;
    }
}
