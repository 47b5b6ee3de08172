/*
 * Holds passport and profile endpoint paths and builds full URLs for the login, mobile-bind login
 * and share-login endpoints through HostUrls.buildUrl.
 */
package com.alralin.nounsdk.proguard.auth2;

import com.alralin.nounsdk.proguard.account.HostUrls;

public class PassportUrls extends HostUrls {
    /**
     * These static fields hold only relative paths, not full URLs, and are non-final, so other
     * code can reassign them.
     */
    public static String loginAuthorizePath = "/passport/auth/login_authorize/";
    public static String changeBindPath = "/passport/auth/change_bind/";
    public static String codeAccessTokenPath = "/passport/auth/code_access_token/";
    public static String tokenInfoPath = "/passport/open/token_info/";
    public static String profilePath = "/user/get/oauth_profile/";

    /**
     * Despite the Path suffix, these getters return full https URLs, with the host read at each
     * call.
     */
    public static String getLoginPath() {
        return buildUrl("/passport/auth/login/");
    }

    public static String getBindWithMobilePath() {
        return buildUrl("/passport/auth/bind_with_mobile_login/");
    }

    public static String getShareLoginPath() {
        return buildUrl("/passport/auth/share_login/");
    }
}
