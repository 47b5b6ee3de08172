/*
 * Shows the user's profile page. When logged in it shows the avatar, nickname and uid; otherwise
 * it shows a login button. It also shows a wallet balance and opens a settings web page and the
 * reward wallet page. onCreate binds the views and click handlers, runs a one-time balance query
 * and the first profile refresh, and then registers a login state listener and a reward change
 * listener that keep the page current. Both listeners write through lateinit view fields, so they
 * are registered only after initViews has assigned them, and onDestroy removes both. Balances
 * arrive in cents and are divided by 100 before being formatted with wallet_cash.
 */
package com.alralin.nounsdk.core.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.sdk.dp.net.img.Picasso
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.alralin.nounsdk.core.base.NounBaseActivity
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.core.login.guide.LoginGuideManager
import com.alralin.nounsdk.core.view.RoundImageView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.account4.LoginCallback
import com.alralin.nounsdk.proguard.account4.LoginService
import com.alralin.nounsdk.proguard.account4.LoginStateListener
import com.alralin.nounsdk.proguard.account4.UserInfo
import com.alralin.nounsdk.proguard.bridge4.CloseBridgeMethod
import com.alralin.nounsdk.proguard.bridge4.CommonParamsBridgeMethod
import com.alralin.nounsdk.proguard.lifecycle.DisplayUtils
import com.alralin.nounsdk.proguard.loginbridge.IsLoginMethod
import com.alralin.nounsdk.proguard.loginbridge.LogoutMethod
import java.util.Locale

class NounDramaAuthorActivity : NounBaseActivity() {

    companion object {
        private const val SETTINGS_URL = "https://sp-api.example/playlet/page/settings?disable_loading=1"
        private const val TAG = "NounDramaAuthorActivity"
        private const val PIC_TAG = "pic_noun"
    }

    private lateinit var backBtn: ImageView
    private lateinit var settingsBtn: ImageView
    private lateinit var userImageIv: RoundImageView
    private lateinit var loginBtn: LinearLayout
    private lateinit var userInfoLayout: LinearLayout
    private lateinit var userNameTv: TextView
    private lateinit var userIdTv: TextView
    private lateinit var walletBtn: ConstraintLayout
    private lateinit var walletNumTv: TextView

    /**
     * Runs on every login state change, so the login button and the user info block swap
     * visibility and the profile fields reload.
     */
    private val loginListener = object : LoginStateListener {
        override fun onLoginStateChanged(isLogin: Boolean) {
            updateUserInfo()
        }
    }

    private val rewardListener = object : IRewardChangeListener {
        override fun notifyRewardChange(res: CurrentRewardData?) {
            // Uses the same cents conversion as the one-time query: 1234 becomes 12.34, and a null
            // result shows 0.
            val cash = (res?.rmb ?: 0) / 100f
            // A change notification makes the balance visible again, even after the initial query
            // failed and hid it.
            walletNumTv.visibility = View.VISIBLE
            walletNumTv.text = String.format(
                Locale.getDefault(),
                walletNumTv.resources.getString(R.string.wallet_cash),
                cash
            )
        }
    }

    override fun getLayoutId(): Any = R.layout.noun_activity_drama_author

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must be assigned before the listeners are registered, because both listeners write
        // to these lateinit fields.
        initViews()
        registerListeners()
    }

    private fun initViews() {
        backBtn = findViewById(R.id.noun_btn_back)
        settingsBtn = findViewById(R.id.noun_btn_settings)
        userImageIv = findViewById(R.id.noun_iv_user_image)
        loginBtn = findViewById(R.id.noun_btn_wx_login)
        userInfoLayout = findViewById(R.id.noun_layout_user_info)
        userNameTv = findViewById(R.id.noun_tv_user_name)
        userIdTv = findViewById(R.id.noun_tv_user_id)
        walletBtn = findViewById(R.id.noun_btn_wallet)
        walletNumTv = findViewById(R.id.noun_tv_wallet_number)

        backBtn.setOnClickListener { finish() }
        settingsBtn.setOnClickListener {
            val browserService = RewardSDK.browserService()
            // The settings page opens only when the browser service is available; otherwise the
            // click does nothing. The schema hands the page four extra bridge method classes and
            // hides both the bar and the status bar.
            if (browserService != null) {
                val schema = SchemaModel.Builder()
                    .setUrl(SETTINGS_URL)
                    .setAdditionalMethods(mutableListOf<Class<out XBridgeMethod>?>().apply {
                        add(LogoutMethod::class.java)
                        add(IsLoginMethod::class.java)
                        add(CloseBridgeMethod::class.java)
                        add(CommonParamsBridgeMethod::class.java)
                    })
                    .setHideStatusBar(true)
                    .setHideBar(true)
                    .setBackButtonColor(false)
                    .build()
                browserService.openSchema(this, schema)
            }
        }

        loginBtn.setOnClickListener {
            // After a successful login the profile is refreshed directly. The login listener may
            // refresh it as well, which only redraws the same state. Failures are ignored, so the
            // login button stays visible.
            LoginGuideManager.show(this, GuideStyle.RED_PACKET, object : LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                    updateUserInfo()
                }

                override fun onFailure(error: Int, msg: String) {
                }
            })
        }

        walletBtn.setOnClickListener {
            // The wallet page is chosen by page type alone, without a URL, and is opened with both
            // bars hidden and encoding turned off.
            val schema = SchemaModel.Builder()
                .setPageType(15)
                .setHideBar(true)
                .setHideStatusBar(true)
                .setNeedEncode(false)
                .build()
            RewardSDK.openSchema(this, schema)
        }

        // The balance is fetched once here, and later changes arrive through rewardListener. On
        // failure the balance view is hidden instead of showing an amount.
        RewardSDK.queryCurrentReward(object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData?) {
                walletNumTv.visibility = View.VISIBLE
                // rmb is reported in cents
                val cash = (currentRewardData?.rmb ?: 0) / 100f
                walletNumTv.text = String.format(
                    Locale.getDefault(),
                    walletNumTv.resources.getString(R.string.wallet_cash),
                    cash
                )
            }

            override fun onFailed(errorCode: Int, errMsg: String?) {
                walletNumTv.visibility = View.GONE
                Log.w(TAG, "RewardSDK#queryCurrentReward onFailed: code = $errorCode, msg = $errMsg")
            }
        })

        updateUserInfo()
    }

    private fun updateUserInfo() {
        // Reads every value from LoginService on each call, so repeated calls from the listener,
        // the login callback and initViews simply redraw from the current state.
        val isLogin = LoginService.isLoggedIn()
        loginBtn.visibility = if (isLogin) View.GONE else View.VISIBLE
        userInfoLayout.visibility = if (isLogin) View.VISIBLE else View.GONE
        // The avatar is resized to a 68dp square, center-cropped and decoded as RGB_565, which
        // uses half the memory of ARGB_8888. The requests are grouped under the pic_noun tag.
        Picasso.with(this)
            .load(LoginService.getUserInfo()?.avatar ?: "")
            .tag(PIC_TAG)
            .centerCrop()
            .placeholder(R.drawable.noun_user_ic_default_image)
            .resize(DisplayUtils.dpToPx(68f), DisplayUtils.dpToPx(68f))
            .config(Bitmap.Config.RGB_565)
            .into(userImageIv)
        // Missing user info leaves the nickname blank and shows uid "0" through the user_id
        // format.
        userNameTv.text = LoginService.getUserInfo()?.nickName ?: ""
        userIdTv.text = String.format(
            Locale.getDefault(),
            userIdTv.resources.getString(R.string.user_id),
            LoginService.getUserInfo()?.uid?.toString() ?: "0"
        )
    }

    private fun registerListeners() {
        RewardSDK.registerRewardQueryListener(rewardListener)
        LoginService.addListener(loginListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach the listeners so login and balance changes no longer update this destroyed page.
        LoginService.removeListener(loginListener)
        RewardSDK.unregisterRewardQueryListener(rewardListener)
    }
}
