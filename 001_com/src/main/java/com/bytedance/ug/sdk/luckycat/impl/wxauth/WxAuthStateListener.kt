package com.bytedance.ug.sdk.luckycat.impl.wxauth

/** The host's listener for the chat-app sign-in state (see WxAuthManager.setStateListener). */
interface WxAuthStateListener
