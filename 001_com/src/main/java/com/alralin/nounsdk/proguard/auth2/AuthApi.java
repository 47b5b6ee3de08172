package com.alralin.nounsdk.proguard.auth2;

import android.content.Context;

import com.ss.android.HttpHeader;
import com.ss.android.HttpResponse;

import java.util.List;
import java.util.Map;

/**
 * Each fetch call declares Exception, so callers must catch or propagate it; getErrorCode maps a
 * thrown error to an int code.
 */
public interface AuthApi {
    int getErrorCode(Context context, Throwable error);

    HttpResponse fetch(int method, String url, List<HttpHeader> params) throws Exception;

    HttpResponse fetchWithHeaders(int method, String url, Map<String, String> params, List<HttpHeader> postBody) throws Exception;

    HttpResponse fetchSigned(int method, String url, Map<String, String> headers, String deviceId, String token, List<HttpHeader> postBody) throws Exception;
}
