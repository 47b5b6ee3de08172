/*
 * Forwards verifier error and debug callbacks to Logger under the RewardSdkInitHelper tag, so they
 * appear alongside that helper's logs; it is passed to Verifier.init.
 */
package com.bytedance.alralin.reward.helper

import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.hangman.verifier.InfoListener

class VerifierInfoListener : InfoListener {
    override fun onErrorInfo(path: String, throwable: Throwable) {
        Logger.e("RewardSdkInitHelper", "verifier: onErrorInfo $path, throwable ${throwable.message}")
    }

    override fun onDebugInfo(msg: String) {
        Logger.i("RewardSdkInitHelper", "verifier: onDebugInfo $msg")
    }
}
