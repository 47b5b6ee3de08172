/*
 * Decides whether a URL counts as trusted: the URL must use http or https, and its host must end
 * with one of a list of domain suffixes. The list is rebuilt on every call. It holds the JSON
 * array stored under the cjpay_sec_domain setting, followed by built-in default suffixes. In a
 * test environment the host of CJPayBaseConfig.h5HostUrl is added to the defaults.
 */
package com.android.ttcjpaysdk.base.h5;

import android.net.Uri;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.bytedance.sdk.empay.proguard.animation.ApiHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class H5DomainChecker {
    /**
     * 检查URL域名
     */
    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String oringinUrlHost = "";
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String host = uri.getHost();
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                if (host != null) {
                    oringinUrlHost = host;
                    // getTrustedDomains always returns a list, never null, and builds a fresh one
                    // on each of its two calls here.
                    if (getTrustedDomains() != null) {
                        for (String domain : getTrustedDomains()) {
                            // This is a plain suffix match. With a suffix ".b.c", the host "a.b.c"
                            // passes, while "b.c" fails because the leading dot is part of the
                            // suffix.
                            if (oringinUrlHost.endsWith(domain)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    private static List<String> getTrustedDomains() {
        String domainList = CJPaySettingsManager.getInstance().getSetting("cjpay_sec_domain");
        List<String> result = new ArrayList<>();
        List<String> defaultDomains = new ArrayList<>();
        defaultDomains.add(".sdk-api.example");
        defaultDomains.add(".wallet-pay.example");
        defaultDomains.add(".lender.example");
        defaultDomains.add(".insurer.example");
        defaultDomains.add(".internal-net.example");
        defaultDomains.add(".internal-org.example");
        defaultDomains.add(".news-portal.example");
        defaultDomains.add(".doc-cdn.example");
        if (ApiHost.isTestEnv()) {
            try {
                // Any exception while reading the configured H5 host is ignored, and the defaults
                // are used without it.
                final String h5Host = Uri.parse(CJPayBaseConfig.h5HostUrl).getHost();
                defaultDomains.add(h5Host);
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(domainList)) {
            try {
                JSONArray jsonArray = new JSONArray(domainList);

                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.getString(i);
                    result.add(item);
                }

                // 增加默认白名单
                result.addAll(defaultDomains);
            } catch (Exception e) {
                // If any element fails to parse, the entries already collected are discarded and
                // only the defaults are used.
                result = defaultDomains;
                // do nothing
            }
        } else {
            result = defaultDomains;
        }

        return result;
    }
}
