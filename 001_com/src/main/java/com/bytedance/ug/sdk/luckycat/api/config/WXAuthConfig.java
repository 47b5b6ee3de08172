package com.bytedance.ug.sdk.luckycat.api.config;

/**
 * How the chat-app sign-in is wired: with useSdkAuthAbility the SDK's own WXEntryActivity (through
 * an activity-alias) receives the answers; exempted configs skip the manifest check.
 */
public class WXAuthConfig {
    private final boolean useSdkAuthAbility;
    private final boolean exempted;

    public WXAuthConfig(boolean useSdkAuthAbility, boolean exempted) {
        this.useSdkAuthAbility = useSdkAuthAbility;
        this.exempted = exempted;
    }

    public boolean isUseSdkAuthAbility() {
        return useSdkAuthAbility;
    }

    public boolean isExempted() {
        return exempted;
    }
}
