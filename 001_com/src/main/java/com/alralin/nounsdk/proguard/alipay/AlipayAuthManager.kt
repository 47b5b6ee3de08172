/*
 * Runs the Alipay account-binding flow against the server and also queries the account the server
 * already has bound. requestAlipayAuth chains three stages. SignRequestTask fetches a sign string,
 * SignCallback passes it to AlipayInstallChecker.authWithSign, and the resulting bean goes to
 * UserInfoTask, which posts it to the bind endpoint and persists the answer through
 * AlipayAuthStore. requestServerAuthInfo runs ServerAuthInfoTask on its own. Each task is a
 * Runnable handed to TaskExecutor, parses a JSON envelope carrying err_no and err_tips, and
 * delivers every outcome by posting to mainHandler. Failures report -1 in the sign stage, -100 in
 * the server query and -200 in the bind stage.
 */
package com.alralin.nounsdk.proguard.alipay

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.authmodel.AlipayAuthBean
import com.alralin.nounsdk.proguard.authmodel.UserAuthState
import com.alralin.nounsdk.proguard.callback.ResultCallback
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

object AlipayAuthManager {

    /**
     * Bound to the main looper when the object initialises; every task posts its callback through
     * it, so results reach callers on the main thread whatever thread TaskExecutor runs the task
     * on.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    // Checks whether the Alipay SDK is present on the classpath
    @JvmStatic
    fun isAlipaySdkAvailable(): Boolean {
        // Catching Throwable rather than only ClassNotFoundException also turns linkage errors
        // during class loading into false; the lookup is repeated on each call.
        return try {
            Class.forName("com.alipay.sdk.app.AuthTask")
            true
        } catch (throwable: Throwable) {
            false
        }
    }

    @JvmStatic
    fun requestServerAuthInfo(serverAuthInfoCallback: ResultCallback<UserAuthState?>) {
        // The host is read from configManager at call time, so a host change affects the next
        // request; the method returns at once and the answer arrives later through the callback.
        val url = "${configManager.host}/luckycat/open/v1/take_cash/alipay_query_account"
        Logger.d(TAG, "requestServerAuthInfo url = $url")
        TaskExecutor.execute(ServerAuthInfoTask(url, serverAuthInfoCallback))
    }

    /**
     * Entry point of the bind chain; the caller's callback is wrapped in SignCallback, which
     * drives the later stages.
     */
    fun requestAlipayAuth(callback: ResultCallback<UserAuthState?>) {
        requestSign(SignCallback(callback))
    }

    @JvmStatic
    private fun requestSign(callback: ResultCallback<String?>) {
        // Sign stage of the chain; its callback is the SignCallback built in requestAlipayAuth.
        val url = "${configManager.host}/luckycat/open/v1/take_cash/alipay_oauth_info"
        Logger.d(TAG, "request sign url = $url")
        TaskExecutor.execute(SignRequestTask(url, callback))
    }

    @JvmStatic
    private fun requestUserInfo(bean: AlipayAuthBean, callback: ResultCallback<UserAuthState?>) {
        // Third stage, reached only from SignCallback once Alipay authorisation reported errCode
        // 0.
        val url = "${configManager.host}/luckycat/open/v1/take_cash/bind_alipay_oauth_account"
        Logger.d(TAG, "requestUserInfo url = $url")
        TaskExecutor.execute(UserInfoTask(url, bean, callback))
    }

    /**
     * Adapts the sign result into the next stage; any non-zero code at a stage is forwarded
     * unchanged to the caller with a null value and stops the chain.
     */
    internal class SignCallback(private val callback: ResultCallback<UserAuthState?>) : ResultCallback<String?> {

        override fun onResult(value: String?, errCode: Int, errMsg: String?) {
            Logger.d(TAG, ":request alipay auth, request sign, value = $value, errCode = $errCode, errMsg =$errMsg")
            if (errCode != 0) {
                callback.onResult(value = null, errCode = errCode, errMsg = errMsg)
                Logger.d(TAG, ": requestSign failed, errCode = $errCode, errMsg = $errMsg")
            } else {
                // Within this file errCode 0 only arrives from SignSuccessTask, so the value
                // handed to Alipay here is a non-empty sign.
                AlipayInstallChecker.authWithSign(
                    value, object : ResultCallback<AlipayAuthBean?> {
                        override fun onResult(
                            value: AlipayAuthBean?, errCode: Int, errMsg: String?
                        ) {
                            Logger.d(
                                TAG, ":requestAlipayAuth, errCode = $errCode, errMsg = $errMsg"
                            )
                            if (errCode != 0) {
                                callback.onResult(null, errCode, errMsg)
                                Logger.d(
                                    TAG,
                                    ": alipay auth failed, errCode = $errCode, errMsg = $errMsg"
                                )
                            } else {
                                Logger.d(TAG, ": alipay authSuccess, AlipayAuthBean = $value")
                                // The bean's userId and authCode become the alipay_UID and
                                // auth_code fields of the bind POST in UserInfoTask.
                                requestUserInfo(
                                    value!!, object : ResultCallback<UserAuthState?> {
                                        override fun onResult(
                                            value: UserAuthState?, errCode: Int, errMsg: String?
                                        ) {
                                            when (errCode) {
                                                0 -> {
                                                    // This callback runs on the main thread because
                                                    // UserInfoTask posts it there, so the store save
                                                    // below also runs on the main thread, after the
                                                    // caller has already been told of success.
                                                    callback.onResult(value, errCode, errMsg)
                                                    AlipayAuthStore.obtain(InnerManager.getContext()).save(
                                                        value!!.userId,
                                                        value.authCode,
                                                        value.nickName,
                                                        value.mobile
                                                    )
                                                    Logger.d(
                                                        TAG,
                                                        ": requestUserInfo success, userId = " + value.userId
                                                    )
                                                }

                                                else -> {
                                                    callback.onResult(null, errCode, errMsg)
                                                    Logger.d(
                                                        TAG, ": requestUserInfo failed."
                                                    )
                                                }
                                            }
                                        }
                                    })
                            }
                        }
                    })
            }
        }
    }

    /**
     * Queries the server for the currently bound account; every failure is reported as -100 with
     * null value.
     */
    internal class ServerAuthInfoTask(
        private val url: String,
        private val callback: ResultCallback<UserAuthState?>
    ) : Runnable {

        override fun run() {
            try {
                // The same first argument is passed to every request in this file.
                val ret = configManager.requestGet(20480, url)
                var errNo = 0
                var errMsg: String
                // A response counts only if its content is non-empty, parses as JSON and has both
                // err_no and err_tips; for example content {"err_no":0} without err_tips yields
                // null here, while malformed JSON throws and lands in the catch block.
                val response = ret.takeIf { it.content.isNotEmpty() }
                val json = response?.content?.let { JSONObject(it) }?.takeIf { it.has("err_no") && it.has("err_tips") }
                if (json == null) {
                    mainHandler.post(
                        AuthInfoNullResponseTask(ret)
                    )
                    Logger.e(TAG, "query server alipay auth info failed, response content is ${ret.content}")
                    return
                }

                // optInt and optString fall back to 0 and an empty string, so this branch relies
                // on the presence check above.
                errNo = json.optInt("err_no")
                errMsg = json.optString("err_tips")
                if (errNo == 0) {
                    val data = json.optJSONObject("data")
                    if (data != null) {
                        // A missing key gives an empty string, which makes userAuth null below and
                        // leads to a -100 result with a null message.
                        val userId = data.optString("account_id_mask")
                        val nickName = data.optString("nick_name")
                        val timestamp = data.optString("expire_date")
                        val userAuth = userId.takeIf { it.isNotEmpty() }?.let {
                            UserAuthState(it).apply {
                                mobile = timestamp
                                authCode = nickName
                            }
                        }
                        val authInfoMsg = "accountIdMask = $userId, nickName = $nickName, timestamp = $timestamp"
                        Logger.d(TAG, authInfoMsg)
                        if (userAuth == null) {
                            mainHandler.post(
                                object : Runnable {
                                    override fun run() {
                                        callback.onResult(null, -100, null)
                                    }
                                })
                        } else {
                            mainHandler.post(
                                AuthInfoSuccessTask(userAuth, authInfoMsg)
                            )
                        }
                    } else {
                        // Captured as a local so the posted runnable reports the same text that
                        // explains the failure.
                        val errMsgNullData = "query server alipay auth info, response data is null"
                        mainHandler.post(
                            object : Runnable {
                                override fun run() {
                                    callback.onResult(null, -100, errMsgNullData)
                                }
                            })
                        Logger.d(
                            TAG,
                            "query server alipay auth info failed, json object =  $json"
                        )
                    }
                } else {
                    mainHandler.post(
                        AuthInfoErrorTask(errNo, errMsg)
                    )

                    Logger.d(
                        TAG,
                        "query server alipay auth info failed, errCode  = $errNo, errMsg = $errMsg "
                    )
                }
            } catch (ex: Exception) {
                mainHandler.post(
                    AuthInfoExceptionTask(ex)
                )
                Logger.e(
                    TAG,
                    "query server alipay auth info failed, throw exception, msg = ${ex.message}"
                )
            }
        }


        /**
         * Inner classes share the enclosing task's callback, so each posted runnable only carries
         * the values of its own outcome.
         */
        private inner class AuthInfoSuccessTask(
            private val userAuth: UserAuthState,
            private val authInfoMsg: String
        ) : Runnable {
            override fun run() {
                callback.onResult(
                    userAuth,
                    0,
                    authInfoMsg
                )
            }

        }

        /**
         * The server's err_no is not passed through as the code; for example err_no 10001 arrives
         * as code -100 with the message containing errCode  = 10001.
         */
        private inner class AuthInfoErrorTask(
            private val errNo: Int,
            private val errMsg: String
        ) : Runnable {
            override fun run() {
                callback.onResult(
                    null,
                    -100,
                    "query server alipay auth info failed, errCode  = $errNo, errMsg = $errMsg"
                )
            }

        }

        /**
         * Reports the raw response body, which may be empty, as the error message.
         */
        private inner class AuthInfoNullResponseTask(private val response: NetResponse) : Runnable {
            override fun run() {
                callback.onResult(null, -100, "content = ${response.content}")
            }
        }

        /**
         * The exception's message may be null, in which case the callback receives a null message.
         */
        private inner class AuthInfoExceptionTask(val ex: Exception) : Runnable {
            override fun run() {
                callback.onResult(null, -100, ex.message)
            }

        }
    }

    /**
     * Fetches the sign string for Alipay authorisation; every failure path reports -1, and success
     * reports the sign with code 0 and a null message.
     */
    internal class SignRequestTask(
        private val url: String,
        private val callback: ResultCallback<String?>
    ) : Runnable {

        override fun run() {
            try {
                // Exceptions from the request or from JSON parsing are caught below and reported
                // through SignExceptionTask.
                val response = configManager.requestGet(20480, url)
                var errCode = 0
                var errMsg: String
                val innerRes = response.takeIf { it.content.isNotEmpty() }
                val jsonResponse = innerRes?.content?.let { JSONObject(it) }?.takeIf { it.has("err_no") && it.has("err_tips") }

                if (jsonResponse == null) {
                    mainHandler.post(
                        SignNullResponseTask(response)
                    )

                    Logger.e(
                        TAG,
                        "alipay auth, request sign from server failed, response content is ${response.content}"
                    )
                    return
                }
                errCode = jsonResponse.optInt("err_no")
                errMsg = jsonResponse.optString("err_tips")

                if (errCode == 0) {
                    val data = jsonResponse.optJSONObject("data")
                    // data may be absent, making sign null; both null and empty values go to
                    // SignEmptyTask.
                    val sign = data?.optString("auth_info")
                    if (!sign.isNullOrEmpty()) {
                        mainHandler.post(
                            SignSuccessTask(sign)
                        )
                    } else {
                        mainHandler.post(
                            SignEmptyTask(sign)
                        )
                    }
                } else {
                    mainHandler.post(
                        SignErrorTask(errCode, errMsg)
                    )
                }
                // Logged for every parsed response, success or not; the early return above skips
                // it for unusable responses.
                Logger.d(
                    TAG,
                    ("alipay auth, request sign, response content is " + jsonResponse)
                )
            } catch (ex: Exception) {
                mainHandler.post(
                    SignExceptionTask(ex)
                )
                Logger.i(
                    TAG,
                    "alipay requestSign: error: " + ex.message
                )
            }
        }

        private inner class SignSuccessTask(private val sign: String) : Runnable {
            override fun run() {
                callback.onResult(sign, 0, null)
            }

        }

        /**
         * The message shows sign = null when data was missing and sign =  when auth_info was
         * empty.
         */
        private inner class SignEmptyTask(private val sign: String?) : Runnable {
            override fun run() {
                callback.onResult(
                    null,
                    -1,
                    "sign = $sign"
                )
            }

        }

        /**
         * As in the server query, the server code is folded into -1 and kept only in the message
         * text.
         */
        private inner class SignErrorTask(
            private val errNo: Int,
            private val errMsg: String
        ) : Runnable {
            override fun run() {
                callback.onResult(
                    null,
                    -1,
                    "errCode = $errNo, errMsg = $errMsg"
                )
            }

        }

        private inner class SignNullResponseTask(private val response: NetResponse?) : Runnable {
            override fun run() {
                callback.onResult(null, -1, "content = ${response?.content}")
            }

        }

        private inner class SignExceptionTask(private val ex: Exception) : Runnable {
            override fun run() {
                callback.onResult(
                    null,
                    -1,
                    "request sign error, throw exception, msg = ${ex.message}"
                )
            }

        }
    }

    /**
     * Binds the Alipay authorisation to the account by POSTing it; every failure reports -200 with
     * a null value.
     */
    internal class UserInfoTask(
        private val url: String,
        private val bean: AlipayAuthBean,
        private val callback: ResultCallback<UserAuthState?>
    ) : Runnable {

        override fun run() {
            try {
                // Request body example: a bean with userId u1 and authCode c1 becomes
                // {"alipay_UID":"u1","auth_code":"c1"}.
                val params = JSONObject().apply {
                    put("alipay_UID", bean.userId)
                    put("auth_code", bean.authCode)
                }
                val response = configManager.requestPost(20480, url, params)
                // Set once a usable envelope was parsed, whatever its err_no, so the generic
                // failure below is posted only when the response was empty or lacked the envelope
                // keys.
                var innerHandled = false
                val innerResp = response.takeIf { it.content.isNotEmpty() }
                val json = innerResp?.content?.let { JSONObject(it) }?.takeIf { it.has("err_no") && it.has("err_tips") }
                if (json != null) {
                    val errNo = json.optInt("err_no")
                    val errMsg = json.optString("err_tips")
                    Logger.d(TAG, "alipay requestUserInfo: errCode = $errNo")
                    if (errNo == 0) {
                        val data = json.optJSONObject("data")
                        val userId = data?.optString("account_id_mask")
                        val nickName = data?.optString("nick_name")
                        val timestamp = data?.optString("expire_date")
                        Logger.d(
                            TAG,
                            "alipay requestUserInfo: data = $data, userId = $userId, nickName = $nickName, timestamp = $timestamp"
                        )

                        // userId is null when data is missing and empty when account_id_mask is
                        // absent; both cases report -200 with a null message.
                        if (!userId.isNullOrEmpty()) {
                            mainHandler.post(
                                UserInfoSuccessTask(userId, nickName, timestamp)
                            )
                            Logger.d(TAG, "alipay requestUserInfo, callback success.")
                        } else {
                            mainHandler.post(
                                object : Runnable {
                                    override fun run() {
                                        callback.onResult(null, -200, null)
                                    }
                                })
                            Logger.d(TAG, "alipay requestUserInfo, callback failed.")
                        }
                    } else {
                        mainHandler.post(
                            object : Runnable {
                                override fun run() {
                                    callback.onResult(null, -200, errMsg)
                                }
                            })
                        Logger.d(TAG, "alipay requestUserInfo, callback failed, errCode = $errNo")
                    }
                    innerHandled = true
                }
                if (!innerHandled) {
                    mainHandler.post(
                        object : Runnable {
                            override fun run() {
                                callback.onResult(null, -200, "get user info failed.")
                            }
                        }
                    )
                }
                // Logged on every non-exception path, after the result has been posted.
                Logger.d(
                    TAG,
                    "alipay requestUserInfo, content = ${response.content}"
                )

            } catch (ex: Exception) {
                // Exceptions from the request or from JSON parsing end here with a fixed message;
                // the exception text only goes to the log.
                mainHandler.post(
                    object : Runnable {
                        override fun run() {
                            callback.onResult(null, -200, "get user info failed, occurred error")
                        }
                    }
                )
                Logger.d(
                    TAG,
                    "alipay requestUserInfo, exception = ${ex.message}"
                )
            }
        }

        /**
         * Builds the UserAuthState when the runnable runs on the main thread, not when it is
         * posted.
         */
        private inner class UserInfoSuccessTask(
            private val userId: String,
            private val nickName: String?,
            private val timestamp: String?
        ) : Runnable {

            override fun run() {
                callback.onResult(
                    UserAuthState(userId).apply {
                        authCode = nickName
                        mobile = timestamp
                    }, 0, null
                )
            }

        }
    }

    /**
     * A const in the object, so the use by the nested classes above is fine despite its position.
     */
    private const val TAG = "AliPay"

    /**
     * Fetched once when the object initialises and shared by all tasks; the annotation silences
     * lint's StaticFieldLeak check for holding this instance in the object.
     */
    @SuppressLint("StaticFieldLeak")
    private val configManager: LuckyCatConfigManager = LuckyCatConfigManager.getInstance()

}
