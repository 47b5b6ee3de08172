/*
 * Builds endpoint URLs as strings by joining a host with a fixed path. Most builders use
 * getHost(), which checks the debug bridge on every call, so changing that host takes effect on
 * the next URL built. commentH5(), productSearch() and productLink() read the volatile news and
 * shop hosts instead, and the debug host never touches them. Several results are format templates
 * whose %s slots the caller must fill, and commentUrl() is the one method that rewrites a URL it
 * is given.
 */
package com.bytedance.sdk.dp.core.api;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.utils.debug.DebugInfo;

public class ApiUrl {
    /**
     * Used whenever the debug bridge gives null or an empty string.
     */
    public static final String DEFAULT_HOST = "https://content-host.example";
    /** The news site's host (comment pages) and the shop's (CPS products): settings a host may point elsewhere. */
    public static volatile String sNewsHost = "http://news-host.example";
    /**
     * Being volatile, a host written on one thread is seen by the next builder call on any other
     * thread without a lock.
     */
    public static volatile String sShopHost = "https://shop-host.example";
    public static final String KEY_SALT = "Salt";

    // a host set through the debug bridge takes the place of the default one
    @NonNull
    private static String getHost() {
        // The host is not cached, so each builder sees the bridge's current value. Example: with
        // the bridge returning "h", feed() yields "h/data/stream/v3/"; with it returning "" or
        // null, the default host is used.
        String host = DebugInfo.Bridge.host();
        if (host != null && host.length() > 0) {
            return host;
        }

        return DEFAULT_HOST;
    }

    @NonNull
    public static String feed() {
        return getHost() + "/data/stream/v3/";
    }

    @NonNull
    public static String mix() {
        return getHost() + "/data/stream/user/video/list/v3/";
    }

    @NonNull
    public static String feedFollow() {
        return getHost() + "/article/follow/v3/";
    }

    @NonNull
    public static String author() {
        // Unlike most paths here this one has no trailing slash, and each path is appended exactly
        // as written.
        return getHost() + "/data/stream/user/tab/v3";
    }

    @NonNull
    public static String push() {
        return getHost() + "/data/stream/article/info/v4/";
    }

    @NonNull
    public static String like() {
        return getHost() + "/data/stream/item_action/v1/";
    }

    @NonNull
    public static String follow() {
        return getHost() + "/relation/sdk/action/follow/v3/";
    }

    @NonNull
    public static String unfollow() {
        return getHost() + "/relation/sdk/action/unfollow/v3/";
    }

    @NonNull
    public static String articleRedTip() {
        return getHost() + "/article/refresh_tip/v3/";
    }

    @NonNull
    public static String token() {
        return getHost() + "/access_token/register/wap/v4/";
    }

    @NonNull
    public static String commentH5() {
        // This is a format template with two %s slots for the caller to fill. Its host is the news
        // site's setting, not the debug bridge's.
        return sNewsHost + "/a%s/comment/?utm_campaign=open&utm_medium=webview" +
                "&utm_source=%s";
    }

    @NonNull
    public static String videoModel() {
        return getHost() + "/data/video/model/v1/";
    }

    @NonNull
    public static String commitReport() {
        return getHost() + "/feedback/report/commit";
    }

    @NonNull
    public static String settingConfig() {
        return getHost() + "/config/stream/v1";
    }

    @NonNull
    public static String newsRelated() {
        // Two %s path segments must be filled, for example with String.format, before the request
        // is made; the host part follows the debug bridge, unlike commentH5().
        return getHost() + "/data/stream/related/v1/%s/%s/";
    }

    @NonNull
    public static String commentUrl(String url) {
        // Uri.parse throws a NullPointerException on a null url, so callers must pass a non-null
        // string.
        Uri uri = Uri.parse(url);
        // The test is a plain substring match over the whole URL, so any "startTime=" text, even
        // inside another parameter's name, counts as already present and the URL is left as it is.
        if (!uri.toString().contains("startTime=")) {
            // Example: "p?id=1" becomes "p?id=1&startTime=" followed by the current epoch
            // milliseconds; a URL that already carries startTime keeps its original value, so
            // repeated calls change nothing.
            uri = uri.buildUpon().appendQueryParameter("startTime",
                    String.valueOf(System.currentTimeMillis())).build();
        }
        return uri.toString();
    }

    @NonNull
    public static String dynamic() {
        return getHost() + "/config/ad_site/v3/";
    }

    @NonNull
    public static String userAction() {
        return getHost() + "/user/action/log/sdk/v1/";
    }

    @NonNull
    public static String newsSearchWords() {
        return getHost() + "/data/stream/article/search_suggest_words/v2/";
    }

    public static String getFavoriteInvalidUrl() {
        return getHost() + "/data/stream/sdk/batch_unlike/v3/";
    }

    public static String getFavoriteVideoListUrl() {
        return getHost() + "/data/stream/user/sdk/like/list/v3";
    }

    /**
     * These are built on the shop host's setting, so the debug host never applies to them. The
     * four %s slots take partner, timestamp, nonce and signature, in that order.
     */
    public static String productSearch() {
        return sShopHost + "/empower/product/search?partner=%s&timestamp=%s&nonce=%s&signature=%s";
    }

    public static String productLink() {
        // Takes the same four slots in the same order as productSearch() and reads the shop host
        // at call time, so a changed setting applies to the next link built.
        return sShopHost + "/empower/product/link?partner=%s&timestamp=%s&nonce=%s&signature=%s";
    }

    public static String getFocusListUrl() {
        return getHost() + "/relation/sdk/list/following/v1/";
    }

    public static String getHomePageUserInfoUrl() {
        return getHost() + "/data/stream/user/nick_name";
    }

    public static String getAddCommentUrl() {
        return getHost() + "/comment/sdk/create/v1/";
    }

    public static String getDeleteCommentUrl() {
        return getHost() + "/comment/sdk/delete/v1/";
    }

    public static String shortenUrl() {
        return getHost() + "/shorten/";
    }

    public static String blockAuthorUrl() {
        return getHost() + "/relation/sdk/action/block/v1/";
    }

    public static String unblockAuthorUrl() {
        return getHost() + "/relation/sdk/action/unblock/v1/";
    }

    @NonNull
    public static String antiFraud() {
        return getHost() + "/user/action/anti_fraud/v1/";
    }

    @NonNull
    public static String quizSurvey() {
        return getHost() + "/user/action/log/sdk_survey/v1/";
    }

    @NonNull
    public static String dramaList() {
        // The drama builders all join debug-aware paths with no trailing slash; callers add any
        // query parameters themselves.
        return getHost() + "/data/video/skit/list";
    }

    @NonNull
    public static String dramaCategoryList() {
        return getHost() + "/data/video/skit/category";
    }

    @NonNull
    public static String dramaAllList() {
        return getHost() + "/data/video/skit/mget";
    }

    @NonNull
    public static String dramaDetail() {
        return getHost() + "/data/video/skit/detail";
    }

    @NonNull
    public static String dramaSearch() {
        return getHost() + "/data/video/skit/search";
    }

    @NonNull
    public static String dramaHistory() {
        return getHost() + "/data/video/skit/recent";
    }

    @NonNull
    public static String dramaHistoryClear() {
        // This path is the history path plus "/clear", so both always resolve against the same
        // host at call time.
        return getHost() + "/data/video/skit/recent/clear";
    }

}
