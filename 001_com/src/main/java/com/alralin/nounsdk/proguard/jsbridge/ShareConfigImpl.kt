/*
 * Ignores both the activity and the share info, null or not, so every share request is answered as
 * not handled.
 */
package com.alralin.nounsdk.proguard.jsbridge

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatShareConfig
import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo

/**
 * 分享：宿主未接入分享能力，返回 false 表示未处理
 */
class ShareConfigImpl : ILuckyCatShareConfig {
    override fun share(activity: Activity?, shareInfo: ShareInfo?): Boolean = false
}
