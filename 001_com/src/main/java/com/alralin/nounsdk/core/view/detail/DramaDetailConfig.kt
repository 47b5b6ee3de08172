/*
 * Holds the drama, its entry source and its category for the drama detail view.
 */
package com.alralin.nounsdk.core.view.detail

import com.bytedance.sdk.dp.DPDrama

data class DramaDetailConfig(
    var drama: DPDrama,
    val enterFrom: String,
    val category: String
) {
    companion object
}
