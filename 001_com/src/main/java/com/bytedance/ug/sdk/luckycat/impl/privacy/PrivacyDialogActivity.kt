/*
 * Shows privacy-policy text in a dialog-style activity and reports the user's choice through one
 * static callback. startActivity stores the callback in the companion and passes the text as an
 * intent extra. onCreate reads the text back and either finishes at once when it is empty or
 * builds the views. Tapping the agree image sets the agreed flag before finishing, other exits
 * leave it false, and onDestroy calls onAgree or onDisagree from that flag. Links in the text are
 * rewritten so that a tap opens them through openSchema.
 */
package com.bytedance.ug.sdk.luckycat.impl.privacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager

class PrivacyDialogActivity: BaseActivity() {

    /**
     * Read from the intent in onCreate; it is non-null and non-empty whenever initViews runs,
     * which the !! uses there rely on.
     */
    private var privacyContent: String? = null
    /**
     * Only the agree image sets this; back, a root tap or an early finish all leave it false.
     */
    private var agreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_luckycat_dialog_privacy)
        val intent = getIntent()
        privacyContent = intent?.getStringExtra(PRIVACY_CONTENT_KEY)
        // Finishing here still reaches onDestroy, which reports onDisagree because agreed is
        // false.
        if (privacyContent.isNullOrEmpty()) {
            finish()
        }else {
            initViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reporting here rather than in the click handlers means every way of closing, including
        // back, produces one outcome.
        if (agreed) {
            listener?.onAgree()
        }else {
            listener?.onDisagree()
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_agree).setOnClickListener {
            agreed = true
            finish()
        }
        // Without this movement method, ClickableSpan taps never reach onClick and the links are
        // shown but inert.
        findViewById<TextView>(R.id.tv_privacy).movementMethod = LinkMovementMethod.getInstance()
        // Link rewriting happens only when both an anchor close tag and an href are present; other
        // text goes through Html.fromHtml with its default spans.
        if (privacyContent!!.contains("</a>") && privacyContent!!.contains("href=")) {
            findViewById<TextView>(R.id.tv_privacy).setText(buildClickableText(privacyContent!!))
        }else {
            findViewById<TextView>(R.id.tv_privacy).setText(Html.fromHtml(privacyContent))
        }
        // A tap here finishes with agreed still false, so onDisagree fires.
        findViewById<FrameLayout>(R.id.root_view)?.setOnClickListener {
            finish()
        }
    }

    // Replaces the plain URL spans with spans that open the link as a schema
    private fun buildClickableText(htmlText: String): CharSequence {
        val spanned = Html.fromHtml(htmlText)
        val ssb = SpannableStringBuilder(spanned)
        // Collects every URLSpan over the whole parsed text; for "<a href=\"x\">Terms</a>" one
        // span covers "Terms" with url "x".
        val urlSpans: Array<URLSpan> = ssb.getSpans(0, spanned.length, URLSpan::class.java)
        for (span in urlSpans) {
            val start = ssb.getSpanStart(span)
            val end = ssb.getSpanEnd(span)
            // Start, end and flags are read before removeSpan because a detached span no longer
            // has a position in the builder.
            val flags = ssb.getSpanFlags(span)
            ssb.removeSpan(span)
            // The replacement covers the same range with the same flags, so the text and URL stay
            // while the tap action changes.
            ssb.setSpan(LinkSpan(this, ssb.subSequence(start, end), span.url), start, end, flags)
        }
        return ssb
    }

    /**
     * Opens its URL as a schema with the bar hidden and encoding enabled, and colors the link text
     * from a resource.
     */
    private class LinkSpan(val context: Activity, private val name: CharSequence, private val url: String): ClickableSpan() {
        override fun onClick(widget: View) {
            val model = SchemaModel.Builder()
                    .setUrl(url)
                    .setHideBar(true)
                    .setNeedEncode(true)
                    .build()
            LuckyCatManager.getInstance().openSchema(context, model)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so ClickableSpan's default link color and underline are not
            // applied; only this color is.
            ds.color = context.getResources().getColor(R.color.privacy_dialog_href_text)
        }
    }

    interface PrivacyCallback {
        fun onAgree()
        fun onDisagree()
    }

    companion object {
        /**
         * Static so the activity, which gets only an intent, can reach the caller's callback; each
         * startActivity replaces the previous one.
         */
        private var listener: PrivacyCallback? = null

        private const val TAG = "PrivacyDialogActivity"

        private const val PRIVACY_CONTENT_KEY = "keyPrivacyContent"

        fun setListener(callback: PrivacyCallback?) {
            listener = callback
        }

        fun startActivity(context: Context, privacyContent: String, listener: PrivacyCallback?) {
            try {
                val intent = Intent(context, PrivacyDialogActivity::class.java)
                setListener(listener)
                intent.putExtra(PRIVACY_CONTENT_KEY, privacyContent)
                // NEW_TASK lets a non-Activity context start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }catch (t: Throwable) {
                Logger.e(TAG, "start privacy dialog error: ${t.message}")
            }
        }
    }
}
