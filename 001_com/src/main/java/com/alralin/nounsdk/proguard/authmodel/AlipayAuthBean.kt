package com.alralin.nounsdk.proguard.authmodel

/**
 * @param userId 用户id
 * @param authCode 授权码
 */
data class AlipayAuthBean(
    val authCode: String,
    val userId: String,
)
