/*
 * Defines the SDK-side user model and its conversion from the backend user. fromAccountUser fills
 * defaults for missing fields and drops users without an openId, while isMembershipValid checks
 * the member expiry against synchronized server time.
 */
package com.alralin.nounsdk.proguard.account4

import com.alralin.nounsdk.proguard.lifecycle.ServerTimeSync

internal data class UserInfo(
    val uid: Long,
    val nickName: String,
    val avatar: String,
    val thirdPartyOpenId: String?,
    val walletInfos: List<Wallet>,
    val membershipInfo: MembershipInfo
) {
    companion object Factory {
        /**
         * Returns null for a null or empty openId, and a non-numeric openId throws
         * NumberFormatException from toLong. A null nickname becomes a fixed placeholder, a null
         * avatar an empty string and a null wallet list an empty list.
         */
        fun fromAccountUser(nounUser: com.alralin.nounsdk.proguard.user.UserInfo2): UserInfo? {
            val openId = nounUser.openId
            val nickName = nounUser.nickName ?: "微信用户"
            val avatar = nounUser.avatar ?: ""
            val membershipInfo = MembershipInfo(
                nounUser.member,
                nounUser.memberExpireTime
            )
            val walletInfos =
                nounUser.walletList?.map { Wallet(it.currency, it.amount) } ?: emptyList()
            return openId?.takeIf { it.isNotEmpty() }?.let {
                UserInfo(
                    it.toLong(),
                    nickName,
                    avatar,
                    nounUser.thirdPartyOpenId,
                    walletInfos,
                    membershipInfo
                )
            }
        }
    }

    /**
     * Non-members are never valid, and the expiry check is strict: at a server time of 5000 ms,
     * which is 5.0 s, an expiry of 6 is valid but an expiry of 5 is not.
     */
    fun isMembershipValid(): Boolean {
        // server time is in milliseconds, the expire time in seconds
        return membershipInfo.isMember &&
               ServerTimeSync.currentServerTime() / 1000f < membershipInfo.meberExpireTime
    }
}
