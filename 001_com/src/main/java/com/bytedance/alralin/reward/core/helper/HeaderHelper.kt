/*
 * Builds the x-tt-luckycat-token request header from an encrypted JSON of device and user ids plus
 * an expiry. The last ids, the expiry and the token are cached in the singleton. The token is
 * re-encrypted only when one of them changes or the expiry comes within 60 seconds. setAppIdCode
 * should run first, because appIdCode, which is 0 until set, picks the encryption key.
 */
package com.bytedance.alralin.reward.core.helper

import com.bytedance.pangrowth.DungeonFlag
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.util.CryptoUtils
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.utils.NounPropertiesUtils

import org.json.JSONObject

import java.util.HashMap

public object HeaderHelper {
    private var headerToken: String = ""
    private var lastAid = ""
    private var lastOaid = ""
    private var lastDid = ""
    private var lastUid = 0L
    private var expireTime = 0L
    private var appIdCode: Int = 0

    public fun setAppIdCode(appid: String) {
        // toInt throws NumberFormatException for a non-numeric appid, which leaves appIdCode
        // unchanged.
        appIdCode = appid.toInt()
    }

    @DungeonFlag
    public fun buildHeaders(): Map<String, String> {
        val oaid = DeviceHelper.getOAID() ?: ""
        val did = AppLogProxy.getDid() ?: ""
        val aid = DeviceHelper.getAid() ?: ""
        val uid = AccountHelper.getUserId()

        // rebuild the token when any id changed or it is about to expire
        if (headerToken.isEmpty() || aid != lastAid || oaid != lastOaid || did != lastDid || uid != lastUid || System.currentTimeMillis() / 1000 > expireTime - 60) {
            Logger.d(
                "HeaderHelper",
                "should update header. aid=$aid oaid=$oaid did=$did  uid=$uid"
            )

            var expire = expireTime
            // A changed id alone keeps the old exp; a new timestamp is fetched only near expiry.
            if (System.currentTimeMillis() / 1000 > expireTime - 60) {
                Logger.d("HeaderHelper", "should update header because expire")
                expire = CryptoUtils.getExpireTimestamp()
            }

            val data = JSONObject()
            data.put("exp", expire)
            expireTime = expire

            // uid is left out of the payload when it is not positive, but lastUid is still
            // updated, so a change to 0 also forces a rebuild.
            if (uid > 0) {
                data.put("uid", uid)
            }
            lastUid = uid

            data.put("luckycat_ran_id", aid)
            lastAid = aid
            data.put("luckycat_roa_id", oaid)
            lastOaid = oaid
            data.put("luckycat_rap_id", did)
            lastDid = did
            data.put("alralin_luckycat_version_code", LuckyCatSDK.VERSION_CODE)
            data.put("alralin_luckycat_version_name", LuckyCatSDK.VERSION_NAME)
            Logger.d("HeaderHelper", "before encrypt. data = $data")
            // these app ids use a separate key; the deployment gives both in noun.properties
            val properties = NounPropertiesUtils.inst(AppContextHolder.getContext())
            // Three listed app ids read reward_alternate_header_key and all others read
            // reward_header_key; the second argument is the default passed to getString.
            val key = when (appIdCode) {
                299571, 416123, 193842 -> properties.getString("reward_alternate_header_key", "YOUR_ALTERNATE_HEADER_KEY")
                else                   -> properties.getString("reward_header_key", "YOUR_DEFAULT_HEADER_KEY")
            }
            headerToken = CryptoUtils.encryptJson(data, key)
        }

        val headers = HashMap<String, String>()
        // A new map is built on each call, so callers may modify it freely.
        headers["x-tt-luckycat-token"] = headerToken
        return headers
    }

}
