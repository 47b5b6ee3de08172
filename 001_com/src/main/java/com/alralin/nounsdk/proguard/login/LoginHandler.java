/*
 * Specialises the result dispatcher for token responses and adds no behaviour of its own.
 */
package com.alralin.nounsdk.proguard.login;

import com.alralin.nounsdk.proguard.auth2.ResultDispatcher;
import com.alralin.nounsdk.proguard.model.TokenResponse;

public abstract class LoginHandler extends ResultDispatcher<TokenResponse> {
}
