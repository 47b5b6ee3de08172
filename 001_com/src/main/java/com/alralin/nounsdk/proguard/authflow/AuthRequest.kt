/*
 * Carries a context, an entry source and a cache flag, which defaults to true.
 */
package com.alralin.nounsdk.proguard.authflow

import android.content.Context

data class AuthRequest(
    val context: Context,
    val enterFrom: String,
    val useCache: Boolean = true,
)
