/*
 * Asks for a short link to one URL. The URL goes into the common form as target. The parser turns
 * the answer's data array into ShortenUrlRsp.Data entries, which reach the callback through
 * DramaApi.go.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.ShortenUrlRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A short link of an article's URL for sharing (ApiUrl.shortenUrl).
 */
public class ShortenUrlApi {

    public static void shortenUrl(String url, IApiCallback<ShortenUrlRsp> callback) {
        Map<String, String> form = DramaApi.common(null);
        // String.valueOf turns a null url into the text "null", so the target key is always sent.
        form.put("target", String.valueOf(url));
        DramaApi.go(ApiUrl.shortenUrl(), form, new DramaApi.Parser<ShortenUrlRsp>() {
            @Override
            public ShortenUrlRsp parse(JSONObject json) {
                ShortenUrlRsp rsp = new ShortenUrlRsp();
                List<ShortenUrlRsp.Data> list = new ArrayList<>();
                // If JSON.getJsonArray gives null, the loop is skipped and setData still receives
                // an empty list rather than null.
                JSONArray array = JSON.getJsonArray(json, "data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        // Array items that are not objects are skipped, so the list can be shorter
                        // than the array; for example, [{"short_url":"a"},3] yields one entry.
                        if (o != null) {
                            ShortenUrlRsp.Data d = new ShortenUrlRsp.Data();
                            d.setShort_url(JSON.getString(o, "short_url"));
                            list.add(d);
                        }
                    }
                }
                rsp.setData(list);
                return rsp;
            }
        }, callback);
    }
}
