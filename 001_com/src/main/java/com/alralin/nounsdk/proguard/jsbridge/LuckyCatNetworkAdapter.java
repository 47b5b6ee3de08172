/*
 * Supplies network settings and calls for ILuckyCatNetworkConfig, mostly by delegating to
 * RewardNetworkHelper.INSTANCE: the host, GET and POST execution, url common params and common
 * headers all come from it. putCommonParams() is the one method with its own logic, and it fills
 * the caller's map in place. The other methods return fixed results: two url prefixes, business
 * code 0 for every throwable, the url unchanged, and null from getSafeHostList().
 */
package com.alralin.nounsdk.proguard.jsbridge;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.applog.Level;
import com.bytedance.alralin.reward.IAppConfig;
import com.bytedance.alralin.reward.core.helper.RewardGlobals;
import com.bytedance.alralin.reward.core.helper.RewardNetworkHelper;
import com.bytedance.alralin.reward.helper.AppLogProxy;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatNetworkConfig;
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.api.utils.ToolUtils;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LuckyCatNetworkAdapter implements ILuckyCatNetworkConfig {
    private final ILuckyCatService luckyCatService = ServiceManager.getInstance().getService(ILuckyCatService.class);
    private final IAppConfig appConfig;

    public LuckyCatNetworkAdapter(IAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Override
    public String getHost() {
        return RewardNetworkHelper.INSTANCE.getBaseUrl();
    }

    @Override
    public String getUrlPrefix() {
        return "luckycat/open";
    }

    @Override
    public String getPageUrlPrefix() {
        return "luckycat/open_fission_falcon";
    }

    @Override
    public NetResponse executeGet(int timeout, String url, Map<String, String> paramMap)
            throws Exception {
        return RewardNetworkHelper.INSTANCE.executeGet2(timeout, url, paramMap);
    }

    @Override
    public NetResponse executePost(int timeout, String url, JSONObject body,
                                   Map<String, String> params) throws Exception {
        return RewardNetworkHelper.INSTANCE.executePost2(timeout, url, body, params);
    }

    @Override
    public String addCommonParams(String url, boolean withHttp) {
        return RewardNetworkHelper.INSTANCE.addCommonParams(url, withHttp);
    }

    @Override
    public void putCommonParams(Map<String, String> paramMap, boolean isHttp) {
        // AppLogProxy fills the map first, so the keys written after it replace any entries of the
        // same name that it added.
        AppLogProxy.INSTANCE.putCommonParams(RewardGlobals.INSTANCE.getContext(), paramMap, isHttp, Level.L1);
        paramMap.put("luckycat_version_name", "3.0.0");
        paramMap.put("luckycat_version_code", String.valueOf(300020));
        paramMap.put("host_version_name", ToolUtils.getAppVersionName());
        paramMap.put("host_version_code", String.valueOf(ToolUtils.getAppVersionCode()));
        // "_csr" is set to "1" only when toasts are disabled; with toasts enabled, any existing
        // "_csr" entry is left as it is.
        if (!RewardGlobals.INSTANCE.getToastEnabled()) {
            paramMap.put("_csr", "1");
        }
        String ssid = AppLogProxy.INSTANCE.getSsid();
        // Added only for a non-null, non-empty ssid.
        if (!TextUtils.isEmpty(ssid)) {
            paramMap.put("luckycat_tob_ssid", ssid);
        }
        // A present, non-empty "aid" that differs from RewardGlobals' app id is replaced with that
        // id, e.g. "111" becomes "222" when the app id is "222". A missing or empty "aid" is not
        // added, and anything thrown is dropped so the entries already written stay.
        try {
            String selfAppId = paramMap.get("aid");
            String originalAppId = RewardGlobals.INSTANCE.getAppId();
            if (!TextUtils.isEmpty(selfAppId) && !selfAppId.equals(originalAppId)) {
                paramMap.put("aid", originalAppId);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public Map<String, String> getCommonHeaders() {
        return RewardNetworkHelper.INSTANCE.buildHeaders();
    }

    /**
     * 自定义异常返回业务码
     */
    @Override
    public int checkResponseException(Throwable throwable) {
        return 0;
    }


    @Override
    public String filterUrlOnUIThread(Context context, String url) {
        Logger.d("LuckyCatNetworkConfig", "filter:" + url);
        return url;
    }

    @Override
    public
    @Nullable
    List<String> getSafeHostList() {
        return null;
    }
}
