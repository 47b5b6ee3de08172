/*
 * Holds an id and an access token from one authentication.
 */
package com.alralin.nounsdk.proguard.authflow

data class AuthDataWx(
    val id: String,
    val accessToken: String,
)
