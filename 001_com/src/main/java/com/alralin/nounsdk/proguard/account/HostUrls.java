/*
 * Builds HTTPS endpoint URLs from the host that the shared host configuration reports at each
 * call.
 */
package com.alralin.nounsdk.proguard.account;

import com.alralin.nounsdk.proguard.host.HostConfig;

public class HostUrls {

    protected static String getHost() {
        return HostConfig.getInstance().getHost();
    }

    public static String buildUrl(String path) {
        // The path must begin with a slash, since none is inserted.
        return "https://" + getHost() + path;
    }

    public static String getAccountInfoUrl() {
        return buildUrl("/passport/account/info/v2/");
    }
}
