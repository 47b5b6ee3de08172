/*
 * The two dismissal kinds, CLICK and NORMAL, that AbsPushCallback.onDismiss receives.
 */
package com.bytedance.ug.sdk.luckycat.api.push

enum class DismissType {
    CLICK, NORMAL
}
