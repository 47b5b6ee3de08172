package com.alralin.nounsdk.proguard.accountauth;

/**
 * Why a third-party sign-in failed; isCancel when the user left it.
 */
public class AuthError {
    public final int errorCode;
    public final String errorMsg;
    public boolean isCancel;

    public AuthError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
