/*
 * Signs a product search with a timestamp in seconds, a nonce and the secure key, puts partner,
 * timestamp, nonce and signature into the search URL, and posts the host's query fields as form
 * params. Unlike the DramaApi calls it checks "code", not "ret", and hands the listener the raw
 * data object instead of a parsed response.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.net.NetClient;
import com.bytedance.sdk.dp.net.cb.NetCallback;
import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * The shop's product search for the host's CPS cards (ApiUrl.productSearch): the host's query
 * goes as the form, the raw answer's data comes back.
 */
public class CpsServiceApi {

    public static void searchProductForRaw(JSONObject params, final IDPNativeCpsDataListener listener) {
        // Seconds, not milliseconds: 12345678 ms gives "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Encrypt.nonce();
        String signature = Encrypt.sign(nonce, Encrypt.sSecureKey, timestamp);
        // Locale.ROOT keeps the formatting of the template free of the device locale.
        String url = String.format(Locale.ROOT, ApiUrl.productSearch(), com.bytedance.sdk.dp.core.DevInfo.sPartner, timestamp, nonce, signature);
        NetBuilder builder = NetClient.post().url(url);
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each top-level value is turned to text, so a nested object or array goes as its
                // JSON string.
                builder.addParam(key, String.valueOf(params.opt(key)));
            }
        }
        builder.go(new NetCallback<String>() {
            @Override
            public void onNetError(NetBuilder b, int code, String msg, Throwable err) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }

            @Override
            public void onNetSuccess(NetBuilder b, NetResponse<String> response) {
                JSONObject json = JSON.build(response.data);
                if (listener == null) {
                    return;
                }
                // An unreadable body reports -2 with a fixed message; a missing code reads as -1
                // and fails as well.
                if (json == null || JSON.getInt(json, "code", -1) != 0) {
                    listener.onFailure(json == null ? -2 : JSON.getInt(json, "code", -1),
                            json == null ? "bad answer" : JSON.getString(json, "msg"));
                    return;
                }
                listener.onSuccess(JSON.getJsonObject(json, "data"));
            }
        });
    }
}
