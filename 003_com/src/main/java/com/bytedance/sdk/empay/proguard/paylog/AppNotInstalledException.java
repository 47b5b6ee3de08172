package com.bytedance.sdk.empay.proguard.paylog;

/**
 * A payment that cannot start: the wallet app is not installed.
 */
public class AppNotInstalledException extends Exception {
    public AppNotInstalledException() {
        super("AppNotInstalledException");
    }
}
