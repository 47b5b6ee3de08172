/*
 * Opens a payment web page in CJPayH5Activity and relays the page's returned result to a
 * BridgeListener. A caller configures an H5Launcher, usually through its Builder, then calls
 * launch. launch resolves a WebViewInfo, packs it and the host info into an intent, starts the
 * activity and applies a transition animation. When that activity finishes, handleActivityResult
 * reads the WebViewInfo back from the result intent and reports success or failure to the
 * listener. The context must be set before launch, because launch calls startActivity on it.
 */
package com.bytedance.sdk.empay.proguard.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.bytedance.sdk.empay.proguard.animation.TransitionAnimationHelper;
import com.bytedance.sdk.empay.proguard.bridge2.BridgeListener;
import com.bytedance.sdk.empay.proguard.hybrid.LaunchUrlHelper;
import com.bytedance.sdk.empay.proguard.model.WebViewInfo;

import java.util.Map;

import org.json.JSONObject;

public class H5Launcher {
    private Context context;

    private String url;

    private Map<String, String> headers;

    private WebViewInfo webviewInfo;

    private JSONObject hostInfo;

    private BridgeListener listener;

    /**
     * -1 means no callback id was given; the Builder only overwrites it when a different value was
     * set.
     */
    private int callbackId = -1;

    private boolean keepOpen = false;

    public H5Launcher() {
    }

    public void setWebviewInfo(WebViewInfo webviewInfo) {
        this.webviewInfo = webviewInfo;
    }

    public void setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public void setListener(BridgeListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /**
     * Starting an activity from a non-Activity context, such as an application context, requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void addNewTaskFlag(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public void launch() {
        WebViewInfo webViewInfo = null;

        // With url set, a fresh WebViewInfo is built from it and headers, and any stored
        // webviewInfo is ignored. With url null or empty and webviewInfo null, launch returns
        // without doing anything.
        if (!TextUtils.isEmpty(url)) {
            webViewInfo = new WebViewInfo(Uri.parse(url), headers);
        } else {
            if (webviewInfo == null) {
                return;
            }
            webViewInfo = webviewInfo;
        }

        // For a scheme-style target, LaunchUrlHelper rebuilds the URL using the navigation mode
        // before the URL is put into the intent.
        if (webViewInfo.isScheme()) {
            webViewInfo.url = LaunchUrlHelper.buildUrl(webViewInfo.url, webViewInfo.navMode);
        }

        // keepOpen and callbackId are written into the WebViewInfo itself so they travel with the
        // serialized extra. When the stored webviewInfo is used, that object is modified in place.
        webViewInfo.keepOpen = keepOpen;

        webViewInfo.callbackId = callbackId;

        Intent intent = CJPayH5Activity.createIntent(new H5ParamBuilder().setCallbackId(callbackId).setContext(context)
                .setUrl(webViewInfo.url).setHostInfo(hostInfo).setHostBackUrl(webViewInfo.hostBackUrl)
                .setRequestType(webViewInfo.requestType).setFormData(webViewInfo.formData));

        // handleActivityResult reads these same two extra keys from the result intent, so the
        // names must match there.
        intent.putExtra("webviewInfo", webViewInfo);
        intent.putExtra("isScheme", true);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        addNewTaskFlag(context, intent);

        context.startActivity(intent);

        // For scheme targets, only animFlag 1 animates: navMode 0 or 2 gives a fade and navMode 1
        // gives the add/remove transition, while other navMode values get no animation. Non-scheme
        // targets always get add/remove. Every animation here needs an Activity context.
        if (webViewInfo.isScheme()) {
            if (webViewInfo.animFlag == 1) {
                switch (webViewInfo.navMode) {
                    case 0 : {
                        if (context instanceof Activity) {
                            TransitionAnimationHelper.applyActivityFadeAnim((Activity) this.context);
                        }
                        break;
                    }
                    case 1 : {
                        if (context instanceof Activity) {
                            TransitionAnimationHelper.applyActivityAddRemoveAnim((Activity) context);
                        }
                        break;
                    }
                    case 2 : {
                        if (context instanceof Activity) {
                            TransitionAnimationHelper.applyActivityFadeAnim((Activity) this.context);
                        }
                        break;
                    }
                }
            }
        } else {
            if (context instanceof Activity) {
                TransitionAnimationHelper.applyActivityAddRemoveAnim((Activity) context);
            }
        }
    }

    /**
     * Always returns false. Only a result intent whose isScheme extra is true is read. Its
     * WebViewInfo goes to onSuccess if it is still scheme-style and to onFailure otherwise, and
     * nothing happens without a listener.
     */
    public boolean handleActivityResult(Intent data) {
        if (data == null) {
            return false;
        }

        if (data.getBooleanExtra("isScheme", false)) {
            WebViewInfo newWebViewInfo = (WebViewInfo) data.getSerializableExtra("webviewInfo");
            if (listener != null) {
                if (newWebViewInfo.isScheme()) {
                    listener.onSuccess(newWebViewInfo);
                } else {
                    listener.onFailure(newWebViewInfo);
                }

            }
        }
        return false;
    }

    /**
     * Collects settings and copies them into a new H5Launcher in build. Null fields and a
     * callbackId of -1 are skipped so the launcher keeps its defaults, while keepOpen is always
     * copied.
     */
    public static class Builder {
        private Context context;

        private String url;

        private Map<String, String> headers;

        private WebViewInfo webviewInfo;

        private JSONObject hostInfo;

        private BridgeListener listener;

        private int callbackId = -1;

        private boolean keepOpen;

        public H5Launcher build() {
            H5Launcher webviewAppLauncher = new H5Launcher();

            if (listener != null) {

                webviewAppLauncher.setListener(listener);
            }

            if (context != null) {
                webviewAppLauncher.setContext(context);
            }

            if (url != null) {
                webviewAppLauncher.setUrl(url);
            }

            if (headers != null) {
                webviewAppLauncher.setHeaders(headers);
            }

            if (webviewInfo != null) {
                webviewAppLauncher.setWebviewInfo(webviewInfo);
            }

            if (hostInfo != null) {
                webviewAppLauncher.setHostInfo(hostInfo);
            }

            if (callbackId != -1) {
                webviewAppLauncher.setCallbackId(callbackId);
            }

            webviewAppLauncher.setKeepOpen(keepOpen);

            return webviewAppLauncher;
        }

        public Builder setWebviewInfo(WebViewInfo webviewInfo) {
            this.webviewInfo = webviewInfo;
            return this;
        }

        public Builder setListener(BridgeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHostInfo(JSONObject hostInfo) {
            this.hostInfo = hostInfo;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setKeepOpen(boolean keepOpen) {
            this.keepOpen = keepOpen;
            return this;
        }

        public Builder setCallbackId(int callbackId) {
            this.callbackId = callbackId;
            return this;
        }
    }
}
