/*
 * Contract for network fetches that return an f, in plain, header-map and signed variants, plus
 * mapping a thrown error to an integer code for a context.
 */
package com.alralin.nounsdk.proguard.auth2;

import android.content.Context;

import com.ss.android.e;
import com.ss.android.f;

import java.util.List;
import java.util.Map;

public interface AuthApi {
    int getErrorCode(Context context, Throwable error);

    f fetch(int method, String url, List<e> params) throws Exception;

    f fetchWithHeaders(int method, String url, Map<String, String> params, List<e> postBody) throws Exception;

    f fetchSigned(int method, String url, Map<String, String> headers, String deviceId, String token, List<e> postBody) throws Exception;
}
