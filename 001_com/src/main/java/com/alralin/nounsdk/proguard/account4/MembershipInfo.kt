/*
 * Membership flag with an expiry time in seconds, which is checked against server time.
 */
package com.alralin.nounsdk.proguard.account4

internal data class MembershipInfo(
    val isMember: Boolean,
    val meberExpireTime: Long
)
