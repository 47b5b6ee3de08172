/*
 * Shows an insurance logo fetched from a URL in the settings' insurance configuration, or fallback
 * ulpay text, or nothing. The constructor inflates the views and reads the configuration in
 * initView, reads the show_ulpay and theme_type attributes, then calls refreshIcon. refreshIcon
 * picks the light or dark icon URL and loads it through CJPayImageLoader. The Boolean
 * setVisibility overload then decides which child, if any, is shown.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.settings.bean.InsuranceConfiguration
import com.android.ttcjpaysdk.base.theme.CJPayThemeManager
import com.bytedance.sdk.empay.proguard.image.CJPayImageLoader
import com.alralin.empay.R

class InsuranceTipsView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // initView must come first because it sets the lateinit configuration and views that
        // refreshIcon reads; the attributes are stored before refreshIcon so it sees them.
        initView()
        val a = context.obtainStyledAttributes(attrs, R.styleable.InsuranceTipsView)
        showUlpay = a.getBoolean(R.styleable.InsuranceTipsView_show_ulpay, false)
        themeType = a.getInt(R.styleable.InsuranceTipsView_theme_type, -1)
        a.recycle()
        refreshIcon()
    }


    private lateinit var contentLayout: LinearLayout
    private lateinit var logoImage: ImageView
    private lateinit var ulpayText: TextView

    private lateinit var configuration: InsuranceConfiguration
    private var showUlpay = false

    /**
     * 0 - light theme icon
     * 1 - dark theme icon
     * -1 - automatic
     */
    private var themeType = -1

    private fun initView() {
        configuration = CJPaySettingsManager.getInstance().getInsuranceConfig()

        View.inflate(context, R.layout.cj_pay_view_insurance_tips, this)

        contentLayout = findViewById(R.id.root_container)
        logoImage = findViewById(R.id.iv_logo)
        ulpayText = findViewById(R.id.tv_ulpay)

    }

    private fun refreshIcon() {
        if (!configuration.show) {
            setVisibility(false)
            return
        }

        val lightIconUrl = configuration.new_light_icon
        val darkIconUrl = configuration.new_dark_icon

        // A themeType of 0 or 1 forces the light or dark URL; any other value, including the
        // default -1, asks CJPayThemeManager whether the current theme is light.
        val iconUrl = when (themeType) {
            0 -> { lightIconUrl }
            1 -> { darkIconUrl }
            else -> {
                if (CJPayThemeManager.getInstance().isLightTheme(context)) {
                    lightIconUrl
                } else {
                    darkIconUrl
                }
            }
        }

        val bitmapCallback = object : CJPayImageLoader.BitmapCallback {
            override fun onSuccess(bitmap: Bitmap?) {
                // A null or recycled bitmap leaves the view's visibility unchanged.
                if (bitmap == null || bitmap.isRecycled) {
                    return
                }
                try {
                    logoImage.setImageBitmap(bitmap)
                    setVisibility(true)
                } catch (e: Exception) {

                }
            }

            override fun onFailure(bitmap: Bitmap?) {
                // The Int argument selects View.setVisibility, which hides the whole view without
                // the showUlpay fallback used when configuration.show is false.
                setVisibility(View.GONE)
            }
        }
        CJPayImageLoader.getInstance()?.load(iconUrl, bitmapCallback)
    }

    /**
     * Makes this view and contentLayout visible first, undoing any earlier GONE. Passing true
     * shows only the logo; passing false shows the ulpay text when showUlpay is set and otherwise
     * hides the whole view.
     */
    private fun setVisibility(showInsurance: Boolean) {
        setVisibility(View.VISIBLE)
        contentLayout.setVisibility(View.VISIBLE)

        if (showInsurance) {
            logoImage.setVisibility(View.VISIBLE)
            ulpayText.setVisibility(View.GONE)
        } else {
            if (showUlpay) {
                logoImage.setVisibility(View.GONE)
                ulpayText.setVisibility(View.VISIBLE)
            } else {
                setVisibility(View.GONE)
            }
        }
    }

    companion object
}
