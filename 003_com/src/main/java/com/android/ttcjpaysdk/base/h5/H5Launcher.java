/*
 * Routes an open request by openType. "0" starts an H5 page through the registered ICJPayH5Service
 * with a visible title and a white status bar. "1" hands the URL to a scheme callback registered
 * with CJPayEventManager and reports the attempt. Any other value does nothing. The host config is
 * serialized for the H5 page, and its merchantId and appId go into the scheme log.
 */
package com.android.ttcjpaysdk.base.h5;

import android.content.Context;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.CJPayEventManager;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.bytedance.sdk.empay.proguard.animation.ApiHost;

import org.json.JSONObject;

public class H5Launcher {

    /**
     * 打开一个页面
     *
     * @param context    上下文
     * @param openType   打开类型 0-普通h5, 1-内部Scheme
     * @param url        url地址
     * @param hostInfo    宿主信息
     */
    public static void openPage(Context context, String openType, String url, CJPayBaseConfig hostInfo) {
        // openType must not be null, because switching on a null String throws
        // NullPointerException.
        switch (openType) {
            case "0":
                //普通h5, 跳转H5Activity
                ICJPayH5Service iCJPayH5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
                // If no H5 service is registered, the request is dropped without any report.
                if (iCJPayH5Service != null) {
                    H5ParamBuilder h5Param = new H5ParamBuilder().setContext(context)
                            .setUrl(url)
                            .setTitle("")
                            .setShowTitle(true)
                            .setIsTransTitleBar("0")
                            .setStatusBarColor("#ffffff")
                            .setHostInfo(CJPayBaseConfig.toJson(hostInfo));
                    iCJPayH5Service.startH5(h5Param);
                }
                break;
            case "1":
                //内部Scheme, 外部拉起上报
                final JSONObject logParam = ApiHost.getLogParams(hostInfo != null ? hostInfo.merchantId : "", hostInfo != null ? hostInfo.appId : "");
                // An exception from filling the log or from a callback is swallowed, and the event
                // is still reported with the fields already set.
                try {
                    logParam.put("url", url);
                    // The callback that takes a context wins over the URL-only one. is_register is
                    // 0 when either callback took the URL and 1 when neither is registered.
                    if (CJPayEventManager.getInstance().getOpenSchemeWithContextCallback() != null) {
                        CJPayEventManager.getInstance().getOpenSchemeWithContextCallback().openScheme(context, url);
                        logParam.put("is_register", 0);
                    } else if (CJPayEventManager.getInstance().getOpenSchemeCallback() != null) {
                        logParam.put("is_register", 0);
                        CJPayEventManager.getInstance().getOpenSchemeCallback().openScheme(url);
                    } else {
                        logParam.put("is_register", 1);
                    }

                } catch (Exception e) {
                }
                // The same parameter object is sent both as an event and as a monitor record.
                CJPayEventManager.getInstance().onEvent("wallet_rd_open_scheme", new JSONObject[]{logParam});
                CJPayEventManager.getInstance().onMonitor("wallet_rd_open_scheme", logParam);
                break;
            default:
                //其他状态的跳转
                break;
        }
    }
}
