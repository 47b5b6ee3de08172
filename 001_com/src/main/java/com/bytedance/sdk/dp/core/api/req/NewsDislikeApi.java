/*
 * Builds the dislike form for one article and sends it through DramaApi.go with a parser that
 * ignores the body.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.model.FilterWord;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Tells the server the user does not want an article (ApiUrl.like, action "dislike"), with the
 * reason the user picked.
 */
public class NewsDislikeApi {

    public static void newsDislike(String category, String groupId, String itemId, FilterWord filterWord,
                                   IApiCallback<BaseRsp<Object>> callback) {
        Map<String, String> form = DramaApi.common(null);
        form.put("group_id", String.valueOf(groupId));
        form.put("item_id", String.valueOf(itemId));
        form.put("action", "dislike");
        // category and the picked reason are optional. Only the FilterWord's id is sent, such as
        // the id parseFeed reads from a feed item's filter_words.
        if (category != null) {
            form.put("category", category);
        }
        if (filterWord != null) {
            form.put("filter_words", String.valueOf(filterWord.getId()));
        }
        DramaApi.go(ApiUrl.like(), form, new DramaApi.Parser<BaseRsp<Object>>() {
            @Override
            public BaseRsp<Object> parse(JSONObject json) {
                // The answer's body is not read; the callback gets an empty BaseRsp.
                return new BaseRsp<>();
            }
        }, callback);
    }
}
