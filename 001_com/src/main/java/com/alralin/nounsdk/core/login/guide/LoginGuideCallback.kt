/*
 * Receives the login guide dialog's two outcomes: confirmed login or close.
 */
package com.alralin.nounsdk.core.login.guide

interface LoginGuideCallback {
    /**
     * 当用户勾选协议后点击登录按钮时调用。
     */
    fun onLoginConfirmed()

    /**
     * 当用户点击弹窗的关闭按钮时调用。
     */
    fun onCloseClicked()
}
