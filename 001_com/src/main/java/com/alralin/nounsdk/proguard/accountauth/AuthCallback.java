package com.alralin.nounsdk.proguard.accountauth;

import android.os.Bundle;

/**
 * The end of a third-party sign-in: its result params (auth code, state, ...) or the error.
 */
public interface AuthCallback {
    void onSuccess(Bundle params);

    void onError(AuthError error);
}
