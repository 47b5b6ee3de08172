/*
 * Holds one user's login, membership and wallet data parsed from a server JSON object. fromJson
 * copies the flat fields with opt calls, so missing keys become empty strings, 0 or false rather
 * than errors. It then fills the membership fields from a nested object and the wallets from an
 * array. isGuest compares the stored loginType with the guest type string.
 */
package com.alralin.nounsdk.proguard.user

import com.alralin.nounsdk.proguard.login3.LoginType
import org.json.JSONObject
import java.io.Serializable

class UserInfo2 : Serializable {
    // 登录信息表
    var nickName: String? = null
    var avatar: String? = null
    var thirdPartyOpenId: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var openId: String? = null
    var tokenExpireTime: Long = 0
    /**
     * Defaults to "unknown" when the object is built directly, while fromJson falls back to
     * "guest" when the key is missing.
     */
    var loginType: String = LoginType.UNKNOWN.type

    // 会员信息表
    var member = false
    var memberExpireTime: Long = 0

    // 钱包信息表
    var walletList: List<WalletInfo>? = null
    /**
     * True only when loginType equals "guest" exactly.
     */
    val isGuest: Boolean
        get() = LoginType.GUEST.type == loginType

    class WalletInfo : Serializable {
        var currency = 1 // 货币类型
        var amount = 0 // 数量
    }

    // 用户信息的工厂方法
    companion object UserInfoFactory {
        fun fromJson(json: JSONObject?): UserInfo2? {
            if (json == null) return null
            val user = UserInfo2()
            user.nickName = json.optString("nick_name")
            user.avatar = json.optString("avatar")
            user.thirdPartyOpenId = json.optString("third_party_open_id")
            user.accessToken = json.optString("access_token")
            user.refreshToken = json.optString("refresh_token")
            user.openId = json.optString("open_id")
            user.tokenExpireTime = json.optLong("token_expire_time")
            // A missing login_type makes the user a guest, so isGuest becomes true.
            user.loginType = json.optString("login_type", LoginType.GUEST.type)

            // 会员信息
            json.optJSONObject("membership_info")?.let {
                user.member = it.optBoolean("is_member")
                user.memberExpireTime = it.optLong("member_expire_time")
            }

            // 钱包信息
            val walletList = ArrayList<WalletInfo>()
            val wallets = json.optJSONArray("wallet_info")
            wallets?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    val wallet = WalletInfo()
                    // A missing currency gives 0, not the field default of 1.
                    wallet.currency = item.optInt("currency")
                    wallet.amount = item.optInt("amount")
                    walletList.add(wallet)
                }
            }
            user.walletList = walletList

            return user
        }
    }
}
