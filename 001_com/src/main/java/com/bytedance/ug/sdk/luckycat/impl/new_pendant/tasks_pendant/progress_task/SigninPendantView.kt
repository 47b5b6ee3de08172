/*
 * Provides the daily sign-in pendant, built directly on StatusPendantView with a SigninDetailModel
 * fixed at construction. Its button text, background and color never change, and they match the
 * Available look of the progress pendants. The jump URL is registered for prerendering in init and
 * is opened through openSchema on click. The icon is loaded from the model's URL when one is
 * present and otherwise uses the bundled sign-in drawable.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bytedance.ug.sdk.luckycat.impl.browser.PreRenderManager
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.StatusPendantView
import com.bytedance.ug.sdk.luckycat.impl.view.PendantEventCallback
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.signin.SigninDetailModel

/**
 *@Package: com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task
 *@Description: 签到
 */
class SigninPendantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    val model: SigninDetailModel
) :
    StatusPendantView(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // Registered at construction, before any click, so the URL that onClick opens can be
        // prerendered.
        PreRenderManager.addPrerenderUrl(model.pendantJumpUrl)
    }

    override fun getPendantName(): String {
        return "sign_in"
    }

    var signinPendantEventCallback: PendantEventCallback? = null

    fun startAnimation() {
    }

    override fun styleIcon(iv:ImageView) {
        val drawable = context.getDrawable(R.drawable.luckycat_signin_v3)
        // When the URL is empty the bundled drawable is set directly; otherwise it is passed along
        // to loadImage.
        if(model.pendantIconUrl.isNotEmpty()) {
            LuckyCatConfigManager.getInstance()
                .loadImage(
                    model.pendantIconUrl,
                    iv,
                    drawable
                )
        }else{
            iv.setImageDrawable(drawable)
        }
    }

    /**
     * The label is fixed because this pendant has no status model.
     */
    override fun getButtonText(): String {
        return "每日签到"
    }

    override fun getButtonBackground(): Drawable {
        // Same drawable and color as the Available state in AdProcessPendantView.
        return context.resources.getDrawable(R.drawable.alralin_pendant_bg_available)
    }

    override fun getTextColor(): Int {
        return Color.parseColor("#EE342A")
    }

    /**
     * Converts -5dp to pixels, a smaller negative icon margin than the rocket pendant's -20dp.
     */
    override fun getIconMarginInPix(): Int {
        return UIUtils.dip2Px(context, -5f).toInt()
    }

    override fun onClick() {
        // Opens the same pendantJumpUrl that init registered for prerendering.
        LuckyCatManager.getInstance().openSchema(context, model.pendantJumpUrl)
    }
}
