package com.alralin.nounsdk.proguard.accountconfig;

/**
 * The chat app's sign-in config the host gives: the app id registered with the chat app.
 */
public interface WeixinConfigProvider {
    String getAppId();
}
