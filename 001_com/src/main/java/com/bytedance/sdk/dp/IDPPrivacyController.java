/*
 * By default it permits phone-state and Android ID use, supplies no identifiers and reports
 * teenager mode off. A host overrides only what it restricts or provides.
 */
package com.bytedance.sdk.dp;

/**
 * 隐私控制：宿主决定 SDK 能否读取设备标识，或直接提供它们。
 */
public abstract class IDPPrivacyController {

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return null;
    }

    public String getImsi() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isTeenagerMode() {
        return false;
    }
}
