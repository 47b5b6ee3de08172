// Stand-in for the passport token SDK (outside library, obfuscated names): keeps the session
// token ("X-Tt-Token") a response hands out and gives it back for later requests to the same host.
package com.ss.android.token;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class d {
    /** Told when the token store fails. */
    public interface ErrorListener {
        void a(Throwable error);
    }

    private static final String TOKEN_HEADER = "X-Tt-Token";
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static volatile b options;
    private static volatile ErrorListener errorListener;

    private d() {
    }

    public static void a(ErrorListener listener) {
        errorListener = listener;
    }

    public static void a(Context context, b startOptions) {
        options = startOptions;
    }

    /** The token headers for a request to url; empty when none is kept. */
    public static List<c> a(String url) {
        String host = host(url);
        String token = host == null ? null : TOKENS.get(host);
        if (!enabled() || token == null) {
            return Collections.emptyList();
        }
        List<c> list = new ArrayList<>();
        list.add(new c(TOKEN_HEADER, token));
        return list;
    }

    /** Keeps the session token among a response's headers. */
    public static void a(String url, List<c> headers) {
        String host = host(url);
        if (!enabled() || host == null || headers == null) {
            return;
        }
        for (c header : headers) {
            if (header != null && TOKEN_HEADER.equalsIgnoreCase(header.key) && header.value != null) {
                TOKENS.put(host, header.value);
            }
        }
    }

    /** Forgets every token (sign-out). */
    public static void a() {
        TOKENS.clear();
    }

    private static boolean enabled() {
        b o = options;
        return o != null && o.enabled;
    }

    private static String host(String url) {
        try {
            return url == null ? null : Uri.parse(url).getAuthority();
        } catch (RuntimeException e) {
            ErrorListener l = errorListener;
            if (l != null) {
                l.a(e);
            }
            return null;
        }
    }
}
