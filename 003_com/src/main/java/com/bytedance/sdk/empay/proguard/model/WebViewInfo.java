package com.bytedance.sdk.empay.proguard.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the H5 launcher hands the pay web page and gets back with its result: the page URL and
 * headers, how to open it (navMode 0 fade, 1 push, 2 fade; animFlag 1 animates), and the form data
 * a POST page needs.
 */
public class WebViewInfo implements Serializable {
    public String url = "";
    public HashMap<String, String> headers = new HashMap<>();
    public int navMode;
    public int animFlag;
    public boolean keepOpen;
    public int callbackId = -1;
    public String hostBackUrl = "";
    public String requestType = "";
    public String formData = "";

    public WebViewInfo() {
    }

    public WebViewInfo(Uri uri, Map<String, String> headers) {
        this.url = uri == null ? "" : uri.toString();
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /** True for an app scheme (anything but a plain http or https web address). */
    public boolean isScheme() {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
