package com.bytedance.ug.sdk.luckycat.api.depend;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.ug.sdk.luckycat.api.model.NetResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 网络相关配置
 */
public interface ILuckyCatNetworkConfig {

    /**
     * executeGet and executePost declare Exception, so every caller must catch it.
     * checkResponseException turns such a throwable into a status code.
     */
    String getHost();

    String getUrlPrefix();

    String getPageUrlPrefix();

    /**
     * get请求接口
     *
     * @param httpService
     * @param url
     * @param headers
     * @return
     */
    NetResponse executeGet(int httpService, String url, Map<String, String> headers) throws Exception;

    /**
     * post请求接口
     *
     * @param httpService
     * @param url
     * @param postParams
     * @param headers
     * @return
     */
    NetResponse executePost(int httpService, String url, JSONObject postParams, Map<String, String> headers) throws Exception;

    /**
     * 获取url参数
     *
     * @param url
     * @param hasInstallId
     * @return
     */
    String addCommonParams(String url, boolean hasInstallId);

    /**
     * Map form of addCommonParams. It writes the common parameters into the given map instead of
     * returning a URL string.
     */
    void putCommonParams(Map<String, String> params, boolean hasInstallId);

    Map<String, String> getCommonHeaders();

    /**
     * 获取Throwable中的状态码
     *
     * @param throwable
     * @return
     */
    int checkResponseException(Throwable throwable);


    /**
     * 在UI线程中过滤url
     *
     * @param context
     * @param sourceUrl
     * @return
     */
    String filterUrlOnUIThread(Context context, String sourceUrl);

    /**
     * This may return null, so callers must handle a missing list.
     */
    @Nullable
    List<String> getSafeHostList();
}
