package com.bytedance.ug.sdk.luckycat.impl.browser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ug.sdk.luckycat.api.utils.Constants
import com.bytedance.ug.sdk.luckycat.utils.ImmersedStatusBarHelper

/**
 * The full-screen reward page: a BrowserFragment for the "bundle_url" extra. The page can hide
 * parts of the screen through the luckycatHideView bridge method.
 */
open class LuckyCatBrowserActivity : FragmentActivity() {

    private val browser = BrowserFragment()

    /** The page shown; null once the activity is gone. */
    protected val browserPage: BrowserFragment?
        get() = if (isDestroyed) null else browser
    private lateinit var container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this).apply { id = android.R.id.primary }
        setContentView(container)
        if (intent.getBooleanExtra(Constants.KEY_HIDE_STATUS_BAR, false)) {
            ImmersedStatusBarHelper.setStatusBarColor(this, android.graphics.Color.TRANSPARENT)
        }
        // The proxy keeps arguments only in the fragment it wraps, so that fragment is made first.
        val page = browser.fragment
        browser.arguments = Bundle().apply { putString(Constants.BUNDLE_URL, intent.getStringExtra(Constants.BUNDLE_URL)) }
        supportFragmentManager.beginTransaction().replace(container.id, page).commitNow()
    }

    /** "page" hides the whole page (the page asks for a see-through screen); other names are ignored. */
    fun hideView(view: String?) {
        if (view == "page" || view == "webview") {
            container.visibility = View.INVISIBLE
        }
    }

    /** The back button: the page goes back in its history first, else the screen closes. */
    open fun onBackBtnClick() {
        if (!browser.onBackPressIntercept()) {
            finish()
        }
    }

    override fun onBackPressed() {
        onBackBtnClick()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, url: String, hideStatusBar: Boolean) {
            val intent = Intent(context, LuckyCatBrowserActivity::class.java)
                .putExtra(Constants.BUNDLE_URL, url)
                .putExtra(Constants.KEY_HIDE_STATUS_BAR, hideStatusBar)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
