/*
 * Receives a login outcome: the account on success, nothing on failure.
 */
package com.bytedance.alralin.reward.api.login;

import com.bytedance.alralin.reward.AlralinAccount;

public interface IRedLoginCallback {
    void onSuccess(AlralinAccount account);

    void onFailed();
}
