/*
 * Mutable settings handed to the SDK; debug starts off and commonConfig starts empty.
 */
package com.alralin.nounsdk.api

import android.content.Context

class NounSdkConfig(
    var context: Context,
    var siteId: String,
    var appId: String,
    var wxAppId: String?,
    var dpConfigName: String,
    var commonConfig: Map<String, Boolean> = emptyMap()
) {
    var debug = false
}
