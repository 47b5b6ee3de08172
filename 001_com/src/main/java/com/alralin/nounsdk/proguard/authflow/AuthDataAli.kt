/*
 * Holds a user id plus an optional nickname and mobile number.
 */
package com.alralin.nounsdk.proguard.authflow

data class AuthDataAli(
    val userId: String,
    val nickName: String?,
    val mobile: String?,
)
