/*
 * Builds and edits URL strings with android.net.Uri: it appends or replaces query parameters,
 * encodes pairs into a form string, switches the test environment to http, recognises the task
 * page and composes the SDK's webview schema from a SchemaModel. Empty or null input gives back
 * the input unchanged, or empty text or false, instead of raising an error, so callers need no
 * checks of their own.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;
import com.bytedance.ug.sdk.luckycat.api.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlUtils {

    /** Appends each non-empty key as a query parameter, keeping what the URL already has. */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        // appendQueryParameter adds instead of overwriting, so a key already in the URL ends up
        // there twice; replace sets a single value instead.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                // A null value is sent as an empty parameter, for example key=.
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** "k1=v1&k2=v2", each key and value encoded with the given charset. */
    public static String format(List<Pair<String, String>> pairs, String encoding) {
        StringBuilder sb = new StringBuilder();
        if (pairs == null) {
            return "";
        }
        for (Pair<String, String> pair : pairs) {
            if (pair == null || TextUtils.isEmpty(pair.first)) {
                continue;
            }
            // The separator goes before each pair except the first one written, so skipped pairs
            // leave no stray ampersand.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder encodes in form style, so a space becomes a plus sign: "a b" is written
            // as a+b.
            sb.append(encode(pair.first, encoding)).append('=').append(encode(pair.second == null ? "" : pair.second, encoding));
        }
        return sb.toString();
    }

    private static String encode(String value, String encoding) {
        try {
            // A null charset means UTF-8; an unknown charset name leaves the value unencoded
            // instead of failing.
            return URLEncoder.encode(value, encoding == null ? "UTF-8" : encoding);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The URL with the query parameter {@code key} set to {@code value} (added when absent). */
    public static String replace(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // The query is rebuilt from scratch, so the old values of the key are dropped while the
        // other parameters keep their values, in the order they first appear.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        Set<String> names = uri.getQueryParameterNames();
        boolean replaced = false;
        for (String name : names) {
            if (name.equals(key)) {
                // A key that appears several times collapses to one occurrence with the new value:
                // ?a=1&b=2&a=3 with key a and value 9 gives ?a=9&b=2.
                builder.appendQueryParameter(key, value);
                replaced = true;
            } else {
                for (String v : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, v);
                }
            }
        }
        if (!replaced) {
            // An absent key is added at the end of the query.
            builder.appendQueryParameter(key, value);
        }
        return builder.build().toString();
    }

    /** The test (boe) environment is served over plain http; other URLs are left as they are. */
    public static String replaceBoeHost(String url, boolean isBoe) {
        if (!isBoe || TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }

    /** Whether the URL is the task page (the task tab), ignoring the query. */
    public static boolean isTaskPageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        // The path may end in PAGE_TASK with or without a trailing slash; the query and the
        // fragment play no part because only the path is read.
        return path != null && (path.endsWith("/" + Constants.PAGE_TASK) || path.endsWith("/" + Constants.PAGE_TASK + "/"));
    }

    /**
     * Only page types 14 and 15 have a path of their own; any other type gives null, so toSchema
     * falls back to the task tab URL.
     */
    private static String pagePath(int pageType) {
        switch (pageType) {
            case 14:
                return Constants.PAGE_WITH_DRAW_V2;
            case 15:
                return Constants.PAGE_WITH_DRAW_RESULT;
            default:
                return null;
        }
    }

    /**
     * The LuckyCat schema that opens the model's page in the SDK browser:
     * sslocal://polaris/webview?url=...&hide_bar=1&hide_status_bar=1. The page is the model's url,
     * else the page of its page type under pageBaseUrl, else the task tab.
     */
    public static String toSchema(SchemaModel model, String pageBaseUrl, String taskTabUrl) {
        if (model == null) {
            return "";
        }
        String url = model.getUrl();
        if (TextUtils.isEmpty(url)) {
            String path = pagePath(model.getPageType());
            // For example, with no url, type 14 and a base URL, the page is the base plus
            // PAGE_WITH_DRAW_V2; type 14 with an empty base, or any type without a path, gives
            // taskTabUrl.
            url = path != null && !TextUtils.isEmpty(pageBaseUrl) ? pageBaseUrl + path : taskTabUrl;
        }
        // With no model url and no task tab URL there is nothing to open, so empty text is
        // returned.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The page URL goes in as one encoded query parameter, so its own question mark and
        // ampersands do not mix with the schema's parameters.
        Uri.Builder builder = new Uri.Builder()
                .scheme(Constants.SCHEME_SSLOCAL)
                .authority(Constants.HOST_LUCKYCAT)
                .path("webview")
                .appendQueryParameter(Constants.KEY_QUERY_URL, url);
        if (model.isHideBar()) {
            builder.appendQueryParameter(Constants.KEY_HIDE_BAR, "1");
        }
        if (model.isHideStatusBar()) {
            builder.appendQueryParameter(Constants.KEY_HIDE_STATUS_BAR, "1");
        }
        if (!TextUtils.isEmpty(model.getEnterFrom())) {
            builder.appendQueryParameter("enter_from", model.getEnterFrom());
        }
        // The text and back-button colours are always written, white unless the model asks for
        // dark, while the hide flags and enter_from appear only when they are set.
        builder.appendQueryParameter(Constants.KEY_STATUS_BAR_TEXT_COLOR,
                model.isStatusBarTextDarkColor() ? Constants.COLOR_STYLE_BLACK : Constants.COLOR_STYLE_WHITE);
        builder.appendQueryParameter(Constants.KEY_BACK_BUTTON_COLOR,
                model.isBackButtonDarkColor() ? Constants.COLOR_STYLE_BLACK : Constants.COLOR_STYLE_WHITE);
        return builder.build().toString();
    }
}
