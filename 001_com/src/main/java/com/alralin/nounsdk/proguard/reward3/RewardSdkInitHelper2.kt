/*
 * Sets up the reward SDK for the host app. init fills in defaults on the caller's RewardConfig,
 * adds debug PPE flags, swaps in a RedConfig wired to this module's account service, loading UI,
 * app config and image loader, and then runs RewardSDK.init on a new thread. When RewardSDK
 * reports its result, the wrapping callback in initSdk calls registerListeners and only then
 * forwards the result, so listeners and web bridges are set up only after init has called back.
 * Login state reaches RewardSDK through RewardAccountService on request and AccountStatusListener
 * on change. Reward changes and drama clicks are posted to the EventBus.
 */
package com.alralin.nounsdk.proguard.reward3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.ImageView
import com.bytedance.alralin.reward.AppConfigConstants
import com.bytedance.alralin.reward.DpSDKClickType
import com.bytedance.alralin.reward.IAppConfig
import com.bytedance.alralin.reward.AlralinAccount
import com.bytedance.alralin.reward.AlralinLoginType
import com.bytedance.alralin.reward.api.AbsRedPackageFunc
import com.bytedance.alralin.reward.api.AdConfig
import com.bytedance.alralin.reward.api.IAlralinPendantClickListener
import com.bytedance.alralin.reward.api.IRewardInitCallback
import com.bytedance.alralin.reward.api.IUIConfig
import com.bytedance.alralin.reward.api.RedConfig
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.alralin.reward.api.login.IAccountService
import com.bytedance.alralin.reward.api.login.IRedLoginCallback
import com.bytedance.sdk.dp.net.img.Picasso
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.internal.NounSdkInitHelper
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.debug.DebugSettings
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.core.login.guide.LoginGuideManager
import com.alralin.nounsdk.core.widget.LoadingDialog
import com.alralin.nounsdk.proguard.account4.LoginCallback
import com.alralin.nounsdk.proguard.account4.LoginService
import com.alralin.nounsdk.proguard.account4.LoginStateListener
import com.alralin.nounsdk.proguard.user.UserInfo2
import com.alralin.nounsdk.proguard.bridge4.CloseBridgeMethod
import com.alralin.nounsdk.proguard.bridge4.CommonParamsBridgeMethod
import com.alralin.nounsdk.proguard.bridge4.GetSwitchBridgeMethod
import com.alralin.nounsdk.proguard.bridge4.QueryRewardMethod
import com.alralin.nounsdk.proguard.bridge4.RequestNetworkBridgeMethod
import com.alralin.nounsdk.proguard.bridge4.SetSwitchMethod
import com.alralin.nounsdk.proguard.bridge5.DramaDetailAutoConsumeMethod
import com.alralin.nounsdk.proguard.bridge5.DramaDrawerEndMethod
import com.alralin.nounsdk.proguard.bridge5.PurchaseMethod
import com.alralin.nounsdk.proguard.bridge5.PurchaseQueryMethod
import com.alralin.nounsdk.proguard.bridge5.QueryDramaDetailMethod
import com.alralin.nounsdk.proguard.bridge5.UnlockIaaMethod
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.event.DramaClickEvent
import com.alralin.nounsdk.proguard.event.RewardChangedEvent
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.proguard.loginbridge.IsLoginMethod
import com.alralin.nounsdk.proguard.loginbridge.LoginMethod
import com.alralin.nounsdk.proguard.loginbridge.LogoutMethod
import com.alralin.nounsdk.proguard.loginbridge.OpenSchemaMethod
import com.alralin.nounsdk.utils.NounPropertiesUtils
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.HashSet

object RewardSdkInitHelper2 {

    private const val TAG = "RewardSDKInitHelper"

    /**
     * Wraps the caller's RedConfig so its catFunction still gets the button and schema callbacks.
     * When catFunction is null, each override falls back to the base AbsRedPackageFunc behavior.
     */
    class RedPackageFunction(private val redConfig: RedConfig) : AbsRedPackageFunc() {
        override fun clickDPButton(context: Context?, type: DpSDKClickType?, map: Map<String, String>?) {
            // Drama clicks are handled here and never reach catFunction: a DramaClickEvent is
            // posted and the method returns before any delegation.
            if (type == DpSDKClickType.DRAMA) {
                EventBus.getInstance().post(DramaClickEvent())
                return
            }
            // The elvis fallback runs only when catFunction is null. A non-null catFunction
            // returns Unit here, so super is then skipped.
            redConfig.catFunction?.clickDPButton(context, type, map)
                ?: super.clickDPButton(context, type, map)
        }

        override fun clickMicroAppButton(context: Context?, s: String?) {
            redConfig.catFunction?.clickMicroAppButton(context, s)
                ?: super.clickMicroAppButton(context, s)
        }

        override fun openSchema(context: Context?, s: String?): Boolean {
            return redConfig.catFunction?.openSchema(context, s)
                ?: super.openSchema(context, s)
        }

        override fun pendantClickListenerProvider(): IAlralinPendantClickListener {
            return if (redConfig.catFunction != null) {
                redConfig.catFunction.pendantClickListenerProvider()
            } else {
                super.pendantClickListenerProvider()
            }
        }
    }

    fun init(
        application: Application,
        rewardConfig: RewardConfig,
        initCallback: IRewardInitCallback
    ) {
        val startTime = SystemClock.elapsedRealtime()
        RewardServices.register()
        // A null redConfig is replaced by a default one and written back, so later code and the
        // caller see the same object.
        val redConfig = rewardConfig.redConfig ?: RedConfig.Builder().build().apply {
            rewardConfig.redConfig = this
        }

        // The map is stored on redConfig before it is filled. The redConfig.debugSettings passed
        // to the builder below is therefore this same map, with the plugin and PPE entries in it.
        val debugSettings = redConfig.debugSettings ?: HashMap<String, Any>().also {
            redConfig.debugSettings = it
        }
        debugSettings["noun_sdk_is_plugin"] = NounSdkInitHelper.isRunningPlugin
        // Any exception while reading the PPE values is swallowed. Init then goes on with only the
        // plugin flag in debugSettings.
        try {
            // PPE设置优先使用 DebugSettings
            val ppe = DebugSettings.rewardPpeHeader.takeIf {
                it.isNotEmpty()
            } ?: NounPropertiesUtils.inst(AppContextHolder.getContext())
                .getString("reward_ppe", "")
            // Either header alone sets "ppe" to true. For example, an empty
            // DebugSettings.rewardPpeHeader and a stored reward_ppe value give ppe_header set to
            // that value and ppe set to true.
            if (ppe?.isNotEmpty() == true) {
                debugSettings["ppe_header"] = ppe
                debugSettings["ppe"] = true
            }
            val feppe = DebugSettings.rewardFePpeHeader.takeIf {
                it.isNotEmpty()
            } ?: NounPropertiesUtils.inst(AppContextHolder.getContext())
                .getString("reward_feppe", "")
            if (feppe?.isNotEmpty() == true) {
                debugSettings["feppe_header"] = feppe
                debugSettings["ppe"] = true
            }
        } catch (ignore: Throwable) {
        }

        // The caller's RedConfig is replaced by a new one. Only the fields passed here are carried
        // over, and catFunction survives only inside RedPackageFunction, which holds the old
        // config.
        rewardConfig.redConfig = RedConfig.Builder()
            .redPacketConfig(redConfig.redPacketConfig)
            .appConfig(redConfig.appConfig)
            .privacyConfig(redConfig.privacyConfig)
            .redPackageFunction(RedPackageFunction(redConfig))
            .setLuckyCatCommonAdConfig(redConfig.luckyCatCommonAdConfig)
            .accountService(createAccountService())
            .isNeedPrecreate(redConfig.isNeedPrecreate)
            .setLuckyCatImageLoader { url, imageView ->
                loadImage(application, url, imageView)
            }
            .setPushCallback(redConfig.pushCallback)
            .debugSettings(redConfig.debugSettings)
            .setUIConfig(LoadingUiConfig())
            .appConfig(AppConfigImpl())
            .build()

        // Any adConfig the caller set is overwritten with one that turns mediation on.
        rewardConfig.adConfig = AdConfig.Builder()
            .isMediationSdk(true)
            .useMediation(true)
            .build()

        // init returns right after starting this thread. The caller learns the outcome only
        // through initCallback, which runs on whatever thread RewardSDK uses to report it.
        val initThread = Thread {
            initSdk(rewardConfig, application, startTime, initCallback)
        }
        initThread.start()
    }

    private fun createAccountService(): IAccountService {
        return RewardAccountService()
    }

    class RewardAccountService : IAccountService {
        /**
         * With a cached user, this answers at once with that user's account and passes the cached
         * third-party open id on. Without one, it opens the withdraw-style login guide and answers
         * when the guide finishes.
         */
        override fun login(context: Context, extraMap: Map<String, String>?, callback: IRedLoginCallback?) {
            if (LoginService.getUserInfoOrCache() != null) {
                callback?.let { redCallBack ->
                    redCallBack.onSuccess(AlralinAccount().apply {
                        isLogin = true
                        userId = LoginService.getUserInfoOrCache()?.uid!!
                        avatarUrl = LoginService.getUserInfoOrCache()?.avatar ?: ""
                        nickName = LoginService.getUserInfoOrCache()?.nickName ?: ""
                    })
                }
                RewardSDK.transmitWxTokenToSDK("", "",
                    LoginService.getUserInfoOrCache()?.thirdPartyOpenId
                )
            } else {
                // The guide needs an Activity, so this branch throws ClassCastException for any
                // other Context.
                LoginGuideManager.show(
                    context as Activity,
                    GuideStyle.WITHDRAW,
                    LoginCallbackAdapter(callback),
                    "", "", "",
                    "reward"
                )
            }
        }

        /**
         * Login by type is not handled here: it returns false and starts nothing.
         */
        override fun login(
            context: Context?,
            loginType: AlralinLoginType?,
            extraParams: HashMap<String, Any>?
        ): Boolean = false

        override fun handleMicroGameActivityLoginResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ): Boolean = false

        /**
         * Turns a LoginService result into the reward SDK's callback. On failure the code and
         * message are dropped, and only onFailed is called.
         */
        private class LoginCallbackAdapter(
            private val callback: IRedLoginCallback?
        ) : LoginCallback {
            override fun onSuccess(userInfo: com.alralin.nounsdk.proguard.account4.UserInfo) {
                callback?.let { redCallBack ->
                    redCallBack.onSuccess(AlralinAccount().apply {
                        isLogin = true
                        userId = userInfo.uid
                        avatarUrl = userInfo.avatar
                        nickName = userInfo.nickName
                    })
                }
            }

            override fun onFailure(code: Int, message: String) {
                callback?.onFailed()
            }
        }
    }

    /**
     * Called once RewardSDK.init has reported its result. It syncs the current account and adds
     * the account listener. It then sets up the bridge methods, events and headers for the web
     * pages, and subscribes to reward changes.
     */
    private fun registerListeners(context: Context) {

        // 注册金币变更监听器
        RewardSDK.registerTaskRewardListener(object : ITaskRewardListener {
            override fun onTaskReward(taskReward: TaskReward) {
                NounLogger.d(TAG, "onTaskReward: $taskReward")
            }
        })

        // 初始化账号服务
        if (LoginService.getUserInfoOrCache() != null) {
            RewardSDK.updateAccount(AlralinAccount().apply {
                isLogin = true
                userId = LoginService.getUserInfoOrCache()?.uid!!
                avatarUrl = LoginService.getUserInfoOrCache()?.avatar ?: ""
                nickName = LoginService.getUserInfoOrCache()?.nickName ?: ""
            })
            RewardSDK.transmitWxTokenToSDK("", "",
                LoginService.getUserInfoOrCache()?.thirdPartyOpenId
            )
        }
        LoginService.addListener(AccountStatusListener())

        // The bridge methods that web pages on the registered hosts may call through the browser
        // service.
        val method = HashSet<Class<out XBridgeMethod>>().apply {
            add(LogoutMethod::class.java)
            add(IsLoginMethod::class.java)
            add(CloseBridgeMethod::class.java)
            add(CommonParamsBridgeMethod::class.java)
            add(OpenSchemaMethod::class.java)
            add(QueryRewardMethod::class.java)
            add(RequestNetworkBridgeMethod::class.java)
            add(GetSwitchBridgeMethod::class.java)
            add(SetSwitchMethod::class.java)
            add(LoginMethod::class.java)
            add(QueryDramaDetailMethod::class.java)
            add(PurchaseMethod::class.java)
            add(PurchaseQueryMethod::class.java)
            add(DramaDrawerEndMethod::class.java)
            add(DramaDetailAutoConsumeMethod::class.java)
            add(UnlockIaaMethod::class.java)
        }
        // The event names that pages are allowed to listen for.
        val listenEvents = HashSet<String>().apply {
            add("nounLoginStatusChange")
            add("nounRewardChange")
        }

        // The general FE header comes first: DebugSettings.fePpeHeader, or the stored noun_feppe
        // value when that is empty. The reward header below then runs, and HashMap.put replaces
        // the value. So a fePpeHeader of "a" and a rewardFePpeHeader of "b" leave x-tt-env-fe set
        // to "b".
        val extraHeader = HashMap<String, String>().apply {
            // FE Header: 优先DebugSettings, 或SP组件
            DebugSettings.fePpeHeader.takeIf {
                it.isNotEmpty()
            }?.also { feppe ->
                put("x-use-ppe", "1")
                put("x-tt-env-fe", feppe)
            } ?: NounPropertiesUtils.inst(AppContextHolder.getContext())
                .getString("noun_feppe", "")
                ?.takeIf { it.isNotEmpty() }
                ?.let { feppe ->
                    put("x-tt-env-fe", feppe)
                    put("x-use-ppe", "1")
                }
            DebugSettings.rewardFePpeHeader.takeIf {
                it.isNotEmpty()
            }?.also { feppe ->
                put("x-use-ppe", "1")
                put("x-tt-env-fe", feppe)
            } ?: NounPropertiesUtils.inst(AppContextHolder.getContext())
                .getString("reward_feppe", "")
                ?.takeIf { it.isNotEmpty() }
                ?.let { feppe ->
                    put("x-tt-env-fe", feppe)
                    put("x-use-ppe", "1")
                }
        }
        //事件通信
        val config = IBrowserService.BrowserConfig(method, listenEvents, "drama",
            extraHeader)
        // If browserService() returns null, no host gets the config. These are the hosts of the
        // pages the program opens (task pages, sp API pages, reward API pages; release and test);
        // pages on other hosts get no bridges.
        RewardSDK.browserService()?.registerBrowserConfig("test-api.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("api.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("sp-api.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("boe-sp-api.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("reward-api.example", config)
        RewardSDK.browserService()?.registerBrowserConfig("boe-reward-api.example", config)

        // A reward change with null data is dropped. Other changes go through onCurrentReward to
        // the EventBus.
        RewardSDK.registerRewardQueryListener(object : IRewardChangeListener {
            override fun notifyRewardChange(currentRewardData: CurrentRewardData?) {
                currentRewardData?.let { onCurrentReward(it) }
            }
        })

    }

    /**
     * Ignores the loggedIn flag and reads the cached user. A present user is pushed as logged in,
     * and an absent one as a logged-out account with no other fields set.
     */
    private class AccountStatusListener : LoginStateListener {
        override fun onLoginStateChanged(loggedIn: Boolean) {
            if (LoginService.getUserInfoOrCache() != null) {
                AlralinAccount().apply {
                    isLogin = true
                    userId = LoginService.getUserInfoOrCache()?.uid!!
                    avatarUrl = LoginService.getUserInfoOrCache()?.avatar ?: ""
                    nickName = LoginService.getUserInfoOrCache()?.nickName ?: ""
                }.also { pgAccount ->
                    RewardSDK.updateAccount(pgAccount)
                }
            } else {
                AlralinAccount().also { pgAccount ->
                    pgAccount.isLogin = false
                    RewardSDK.updateAccount(pgAccount)
                }
            }
        }
    }

    /**
     * Shows at most one loading dialog at a time. While loadingRef is set, further showLoading
     * calls do nothing, even if the weakly held dialog has been collected, until dismissLoading
     * clears the reference.
     */
    class LoadingUiConfig : IUIConfig {
        private var loadingRef: WeakReference<LoadingDialog>? = null

        override fun showLoading(act: Activity, text: String) {
            if (loadingRef == null) {
                val toast = LoadingDialog(act, text)
                loadingRef = WeakReference(toast)
                toast.show()
            }

        }

        /**
         * Safe to call with no dialog shown: the chained null checks skip the dismiss, and the
         * reference is reset anyway.
         */
        override fun dismissLoading() {
            loadingRef?.get()?.dismiss()
            loadingRef = null
        }

    }

    /**
     * Static app settings for the reward SDK: the pendant is turned off inside DP, events are
     * tagged "drama", and the media version values come from Sdk.
     */
    class AppConfigImpl : IAppConfig() {
        override val extraConfig: Map<String, Any>
            get() {
                // A new map is built on each read, so callers cannot change the next result.
                val extraConfig = HashMap<String, Any>()
                extraConfig[AppConfigConstants.DISABLE_PENDANT_IN_DP] = true
                return extraConfig
            }

        override val eventTag: String
            get() = "drama"

        override val mediaVersionCode: String
            get() = Sdk.SDK_VERSION_CODE.toString()

        override val mediaVersionName: String
            get() = Sdk.SDK_VERSION_NAME
    }

    /**
     * Loads into the view through Picasso, using the application context so no Activity is held by
     * the load.
     */
    private fun loadImage(application: Application, url: String?, imageView: ImageView) {
        Picasso.with(application.applicationContext)
            .load(url)
            .into(imageView)
    }

    /**
     * Runs on the thread started in init. The callback wrapper logs, registers listeners whether
     * or not init succeeded, and only then passes the result to the caller's callback.
     */
    private fun initSdk(
        rewardConfig: RewardConfig,
        application: Application,
        startTime: Long,
        initCallback: IRewardInitCallback
    ) {
        RewardSDK.init(
            rewardConfig,
            application.applicationContext,
            object : IRewardInitCallback {
                override fun onInitResult(success: Boolean) {
                    NounLogger.d(TAG, "onInitResult: $success")
                    // Measures the time from the start of init to the callback, including the
                    // thread start and the SDK's own setup.
                    NounLogger.d(
                        TAG,
                        "init cost total: ${SystemClock.elapsedRealtime() - startTime}"
                    )
                    registerListeners(application)
                    initCallback.onInitResult(success)
                }
            })
        // This figure covers only the time until RewardSDK.init returns. It can be smaller than
        // the total logged in the callback if the SDK reports its result later.
        NounLogger.d(TAG, "init cost: ${SystemClock.elapsedRealtime() - startTime}")
    }

    /**
     * Other modules get reward changes through the EventBus instead of registering with RewardSDK
     * themselves.
     */
    private fun onCurrentReward(currentRewardData: CurrentRewardData) {
        EventBus.getInstance().post(RewardChangedEvent(currentRewardData))
    }

}
