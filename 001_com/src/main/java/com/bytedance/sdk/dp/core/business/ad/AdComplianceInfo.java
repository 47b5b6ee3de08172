package com.bytedance.sdk.dp.core.business.ad;

import java.util.Map;

/**
 * The download app's compliance facts an ad must show: name, version, developer, privacy and
 * permission pages, and the permissions it asks for.
 */
public class AdComplianceInfo {
    public String appName;
    public String appVersion;
    public String developerName;
    public String privacyUrl;
    public String permissionUrl;
    public String functionDescUrl;
    public Map<String, String> permissionsMap;
}
