/*
 * Keeps the current AlralinAccount in a process-wide singleton and passes each change on to
 * LuckyCat and the AppLog header. initService must run before setAccount for the LuckyCat calls to
 * take effect, because luckyCatService stays null until then and the safe calls skip. A user
 * counts as logged in only when isLogin() holds and the user id is positive.
 */
package com.bytedance.alralin.reward.core.helper

import com.bytedance.alralin.reward.AlralinAccount
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.alralin.nounsdk.proguard.security.SecurityManager
import com.alralin.nounsdk.proguard.util.SdkStatus
import com.alralin.nounsdk.proguard.util.SdkStatusChecker

import java.util.HashMap

public object AccountHelper {
    private var account: AlralinAccount? = null

    private var luckyCatService: ILuckyCatService? = null

    public fun initService() {
        luckyCatService = ServiceManager.getInstance().getService(ILuckyCatService::class.java)
    }

    public fun isLoggedIn(): Boolean {
        return account?.let {
            it.isLogin() && isValidUserId(it.getUserId())
        } ?: false
    }

    public fun getUserId(): Long {
        return account?.getUserId() ?: 0L
    }

    public fun getAccount(): AlralinAccount? {
        return account
    }

    public fun setAccount(newAccount: AlralinAccount?) {
        account = newAccount
        // The account is stored before this check, so getAccount sees it even when LuckyCat is not
        // included.
        if (SdkStatusChecker.getLuckyCatStatus() != SdkStatus.INCLUDE_STATUS) return
        
        // A null account maps to -1, which fails isValidUserId, so no header is set and both flags
        // below are false.
        val userId = newAccount?.getUserId() ?: -1L
        setHeaderUserId(userId)
        
        luckyCatService?.onAccountRefresh(
            newAccount?.isLogin() == true && isValidUserId(userId)
        )
        
        luckyCatService?.setIsNewUser(
            newAccount != null && newAccount.isLogin() && isValidUserId(userId) && newAccount.isNewUser()
        )

        SecurityManager.report(null, null, "login")
    }

    private fun setHeaderUserId(userId: Long) {
        // Ids of 0 or below skip the header update entirely.
        if (isValidUserId(userId)) {
            try {
                val headerInfo = HashMap<String, Any>().apply {
                    put("external_uid", userId.toString())
                }
                AppLogProxy.setHeaderInfo(headerInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isValidUserId(userId: Long): Boolean {
        return userId > 0L
    }
}
