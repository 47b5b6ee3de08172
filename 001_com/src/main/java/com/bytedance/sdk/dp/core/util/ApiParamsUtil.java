/*
 * Builds an encoded parameter string from the common API parameters, and decodes such strings back
 * into feed lists. getApiParams joins the parameters into key=value pairs and AES-encrypts them
 * with a key built from a six-character nonce. It prefixes the Base64 result with a plain header
 * of length, version, nonce, partner and epoch seconds. decode reads that header back, rejects
 * data whose timestamp has passed, and decrypts the payload; parse then turns the JSON into Feed
 * objects flagged as API data. Only version 0 is handled in either direction.
 */
package com.bytedance.sdk.dp.core.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.AES;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ApiParamsUtil {
    private static final String TAG = "ApiParamsUtil";

    private static final int VERSION_0 = 0;
    private static final int VERSION_CURRENT = VERSION_0;

    private static volatile ApiParamsUtil sInstance = null;

    public static ApiParamsUtil getInstance() {
        if (sInstance == null) {
            synchronized (ApiParamsUtil.class) {
                if (sInstance == null) {
                    sInstance = new ApiParamsUtil();
                }
            }
        }
        return sInstance;
    }

    private ApiParamsUtil() {
    }

    /**
     * A null scene is treated as WINDOW, so awake_type is added only when API_STREAM is passed
     * explicitly.
     */
    public String getApiParams(@Nullable DPApiScene apiScene) {
        if (apiScene == null) {
            apiScene = DPApiScene.WINDOW;
        }
        return params4V0(apiScene);
    }

    private String params4V0(DPApiScene apiScene) {
        try {
            Map<String, String> apiDataMap = ApiManager.getInstance().buildApiParams(null);
            if (apiScene == DPApiScene.API_STREAM) {
                apiDataMap.put("awake_type", DPApiScene.API_STREAM.getScene());
            }

            StringBuilder apiData = new StringBuilder();
            for (Map.Entry<String, String> entry : apiDataMap.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Pairs with an empty key are skipped and values are appended without URL
                // encoding. Each pair ends with "&", and the last one is removed after the loop.
                apiData.append(key).append("=").append(val).append("&");
            }
            // An empty map, or one whose keys are all empty, leaves no payload, so null is
            // returned instead of a header with empty data.
            if (apiData.length() <= 0) {
                LG.d(TAG, "params v0 is null");
                return null;
            }
            apiData.deleteCharAt(apiData.length() - 1);

            // 格式：{header_len}{version}{nonce}{partner}{timestamp}{data}
            String version = change(VERSION_CURRENT, 2);
            // The same six characters go into the header and into buildAesKey, which lets the
            // decoder rebuild the key from the header alone.
            String time = Encrypt.nonce().substring(0, 6);
            String aid = DevInfo.sPartner;
            long expire = System.currentTimeMillis() / 1000;
            // len counts the header after its own prefix. For example, version "00" (2) plus nonce
            // (6) plus a 4-character partner plus a 10-digit timestamp gives 22, so the string
            // starts with "22".
            int len = (version + time + aid + expire).length();
            String aes = Base64.encodeToString(AES.encrypt(apiData.toString(),
                    Encrypt.buildAesKey(time)), Base64.DEFAULT);
            return len + version + time + aid + expire + aes;
        } catch (Throwable e) {
            LG.d(TAG, "params v0 error: ", e);
            return null;
        }
    }

    /**
     * Zero-pads num to size digits, so change(0, 2) gives "00"; a number with more digits than
     * size is printed in full.
     */
    private String change(int num, int size) {
        return String.format(Locale.getDefault(), "%0" + size + "d", num);
    }

    /**
     * 解析 data 内容
     * @return 返回具体的视频信息列表
     */
    public List<Feed> parse(String data) {
        // The data passes through decode, then JSON.build, then FeedApi.parse, and any exception
        // along the way ends in null.
        try {
            data = decode(data);
            JSONObject json = JSON.build(data);
            // Undecodable input makes decode return null, and an empty JSON object is also treated
            // as a failure.
            if (json == null || json.length() <= 0) {
                LG.d(TAG, "parse json is null");
                return null;
            }
            FeedRsp rsp = FeedApi.parse(json);
            if (!rsp.isOk()) {
                LG.d(TAG, "parse rsp error: " + rsp.getCode() + ", " + rsp.getMsg());
                return null;
            }
            LG.d(TAG, "parse result: " + rsp.getData());
            if (rsp.getData() != null && !rsp.getData().isEmpty()) {
                for (Feed f : rsp.getData()) {
                    if (f != null) {
                        // Each non-null feed is marked as API data; null entries stay in the
                        // returned list unchanged.
                        f.setApiData(true);
                    }
                }
            }
            return rsp.getData();
        } catch (Throwable e) {
            LG.d(TAG, "parse feed error: ", e);
        }
        return null;
    }

    public String decode(String apiData) {
        // Input shorter than 20 characters is rejected before any substring call. Characters 2 and
        // 3 hold the version, and unparsable text there falls back to version 0.
        if (TextUtils.isEmpty(apiData) || apiData.length() < 20) {
            LG.d(TAG, "parse api data error, data not valid");
            return null;
        }

        String versionString = apiData.substring(2, 4);
        int version = parseInt(versionString, VERSION_0);
        if (version == VERSION_0) {
            return parse4V0(apiData);
        }
        return null;
    }

    private String parse4V0(String apiData) {
        try {
            // 前两位为头部长度
            String lenHex = apiData.substring(0, 2);
            // The first two characters are read as a decimal header length. The header therefore
            // spans indices 0 to len+2, and the Base64 payload starts right after it.
            int len = parseInt(lenHex, VERSION_0);

            // 头部：长度 + 版本 + nonce + partner + 时间戳（末 10 位）
            String noAesData = apiData.substring(0, len + 2);
            // Characters 4 to 9 are the nonce written by params4V0, which is used below to rebuild
            // the AES key.
            String time = noAesData.substring(4, 10);

            // The timestamp is taken from the last ten header characters, so the partner field
            // between the nonce and the timestamp may be of any length. Data is rejected once the
            // current epoch second is later than this value.
            String timeSec = noAesData.substring(len + 2 - 10);
            long expire = parseInt(timeSec, VERSION_0);
            if (System.currentTimeMillis() / 1000 > expire) {
                LG.d(TAG, "parse v0 expire data: " + expire);
                return null;
            }

            // Failures in substring, Base64 or AES are caught below and turned into null, matching
            // the other failure paths.
            byte[] decoded = Base64.decode(apiData.substring(len + 2).getBytes(), Base64.DEFAULT);
            byte[] aesKey = Encrypt.buildAesKey(time).getBytes();
            byte[] aes = AES.decrypt(decoded, aesKey);
            return new String(aes);
        } catch (Throwable e) {
            LG.d(TAG, "parse v0 error: ", e);
            return null;
        }
    }

    /**
     * Returns defaultValue for null or non-numeric text, and also for numbers too large for an
     * int.
     */
    private int parseInt(String num, int defaultValue) {
        int res;
        try {
            res = Integer.parseInt(num);
        } catch (Throwable t) {
            res = defaultValue;
        }
        return res;
    }
}
