/*
 * On each launch the stored acceptance flag decides whether to start the SDK at once or first
 * fetch the policy note and links and show the consent panel, with a bundled note as the fallback.
 * Starting goes through the application's one-shot init, and its result is handed to the UI
 * thread. A splash ad is then requested, and its close or its failure opens the main screen and
 * finishes this activity.
 */
package com.alralin.nounsdk.noun_lite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alralin.nounsdk.api.IPrivacyRequestCallback
import com.alralin.nounsdk.api.ISplashAdCallback
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.PrivacyPolicyRequest
import com.alralin.nounsdk.api.WebActivity
import com.alralin.nounsdk.api.utils.MetaDataUtils

/**
 * The launcher: asks for the privacy policy on a first launch, waits for the SDK init, shows the
 * cold-start splash ad and then opens the SDK's main screen.
 */
class SplashActivity : Activity() {

    /**
     * Set by the first openMain call so that a second splash-ad callback cannot start the main
     * screen again.
     */
    private var mainOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_lite_activity_splash)
        if (NounLiteApplication.isPrivacyAccepted(this)) {
            startSdk()
        } else {
            requestPrivacy()
        }
    }

    private fun requestPrivacy() {
        val appId = MetaDataUtils.getMetaDataInApp(this, NounLiteApplication.META_APP_ID) ?: ""
        PrivacyPolicyRequest(appId, object : IPrivacyRequestCallback {
            override fun onSuccess(userUrl: String, privacyUrl: String, note: String) {
                showPrivacy(note, userUrl, privacyUrl)
            }

            // A failed request still shows the panel, with the bundled note and both links hidden,
            // so the user can still accept or decline.
            override fun onFail() {
                showPrivacy(getString(R.string.noun_lite_privacy_note), null, null)
            }
        }).sentRequest()
    }

    /** Without page URLs the two links stay hidden. */
    private fun showPrivacy(note: String, userUrl: String?, privacyUrl: String?) {
        // The request may answer after the user has left, and a finishing activity shows nothing.
        if (isFinishing) return
        findViewById<View>(R.id.noun_lite_privacy_panel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.noun_lite_privacy_note).text = note
        bindLink(findViewById(R.id.noun_lite_privacy_user), userUrl)
        bindLink(findViewById(R.id.noun_lite_privacy_policy), privacyUrl)
        findViewById<View>(R.id.noun_lite_privacy_agree).setOnClickListener {
            // Stored before the SDK starts, so later launches and the application's onCreate skip
            // the panel and start the SDK directly.
            NounLiteApplication.setPrivacyAccepted(this)
            findViewById<View>(R.id.noun_lite_privacy_panel).visibility = View.GONE
            startSdk()
        }
        findViewById<View>(R.id.noun_lite_privacy_disagree).setOnClickListener {
            // Declining stores nothing, so the next launch fetches the policy and asks again.
            finish()
        }
    }

    private fun bindLink(link: TextView, url: String?) {
        if (url.isNullOrBlank()) {
            link.visibility = View.GONE
            return
        }
        link.visibility = View.VISIBLE
        link.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).putExtra("url", url))
        }
    }

    private fun startSdk() {
        (application as NounLiteApplication).initNounSdk(object : NounSDK.InitListener {
            override fun onInitComplete(success: Boolean, code: Int, msg: String?) {
                // The result may come off the main thread, so the views are touched only inside
                // runOnUiThread.
                runOnUiThread { onSdkReady(success, code, msg) }
            }
        })
    }

    /**
     * The splash ad is asked for even after a failed init; the SDK then answers with onFail. With
     * no service at all, the failure stays on this screen.
     */
    private fun onSdkReady(success: Boolean, code: Int, msg: String?) {
        // Init can finish after the user has backed out. A finishing or destroyed activity touches
        // no views and opens no screen.
        if (isFinishing || isDestroyed) return
        val service = NounSDK.nounService()
        if (service == null) {
            findViewById<TextView>(R.id.noun_lite_status).text =
                getString(R.string.noun_lite_init_failed, code, msg ?: "")
            return
        }
        service.loadSplashAd(this, object : ISplashAdCallback {
            override fun onShow() = Unit

            override fun onClick() = Unit

            override fun onClose(reason: Int) {
                openMain()
            }

            override fun onFail(reason: Int) {
                openMain()
            }
        })
    }

    private fun openMain() {
        if (mainOpened) return
        mainOpened = true
        NounSDK.nounService()?.startMainActivity(this)
        finish()
    }
}
