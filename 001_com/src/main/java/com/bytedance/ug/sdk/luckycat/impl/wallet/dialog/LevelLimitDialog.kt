/*
 * Shows a dialog telling the user their level is below the level needed, with a progress bar and
 * up to two actions. onCreate lets the window draw edge-to-edge, inflates the layout, sets the
 * owner activity when the context resolves to one, then calls updateContent to fill text and wire
 * clicks from the constructor values. The main button either plays a rewarded video tied to
 * taskKey or simply closes. An optional secondary button opens partSchema. Each show and each
 * click is reported to PopupTracker under "level_limit".
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.CommonAdLoader.ExcitingVideoAdRequest
import com.alralin.nounsdk.proguard.ad.RewardTaskCallback
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import org.json.JSONObject

/**
 * curTimes and totalTimes are used as the current and required level. rit and taskKey choose the
 * main button's behaviour, and showPart with partSchema controls the secondary button.
 */
class LevelLimitDialog(
    context: Context,
    private val curTimes: Int,
    private val totalTimes: Int,
    private val showPart: Boolean,
    private val partBtnText: String,
    val partSchema: String,
    val rit: String,
    val taskKey: String,
    private val btnText: String,
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the fullscreen layout flag below, these window flags let the dialog
        // content extend under the status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.alralin_dialog_level_not_enough)
        // The owner activity is set only when ContextUtils returns an Activity for this context.
        // Otherwise it stays unset.
        ContextUtils.getActivity(context)?.let {
            setOwnerActivity(it)
        }
        updateContent()
    }

    private fun updateContent() {

        // For example, totalTimes 5 and curTimes 3 give two lines ending in "5级" and "3级".
        // indexOf("5级") finds the 5, and the span covers totalTimes.toString().length characters,
        // so only the digit is coloured.
        val content =
            SpannableString("用户等级需达到${totalTimes}级\n当前等级为${curTimes}级")

        // Highlight the required and the current level numbers
        content.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF274D")),
            content.indexOf("${totalTimes}级"),
            content.indexOf("${totalTimes}级") + totalTimes.toString().length,
            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // lastIndexOf searches from the end, so the current level's span lands on the second line.
        // If both levels are 5, it colours the second 5 instead of the first one again.
        content.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF274D")),
            content.lastIndexOf("${curTimes}级"),
            content.lastIndexOf("${curTimes}级") + curTimes.toString().length,
            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tv_title)?.apply {
            text = content
        }

        findViewById<TextView>(R.id.tv_title)?.apply {
            text = content
        }

        // Max is set before progress because ProgressBar clamps progress to its max. A curTimes
        // above the default max would otherwise be cut.
        findViewById<ProgressBar>(R.id.pb_level)?.apply {
            max = totalTimes
        }

        findViewById<ProgressBar>(R.id.pb_level)?.apply {
            progress = curTimes
        }

        findViewById<TextView>(R.id.tv_level_desc)?.apply {
            text = "等级：$curTimes/$totalTimes"
        }

        // The secondary button is visible only when showPart is true and partSchema is non-empty.
        // In every other case it is hidden.
        if (showPart) {
            if (partSchema.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_withdraw_part).apply {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_withdraw_part).apply {
                    // An empty partBtnText falls back to the built-in label.
                    text = partBtnText.ifEmpty {
                        "先提一部分"
                    }
                }

                findViewById<TextView>(R.id.tv_withdraw_part).setOnClickListener {
                    PopupTracker.reportPopupClick("level_limit", "sub_btn")
                    // The schema opens with its title bar and status bar hidden, and the URL is
                    // passed without encoding.
                    val model =
                        SchemaModel.Builder().setUrl(partSchema).setHideBar(true)
                            .setHideStatusBar(true).setNeedEncode(false).build()
                    LuckyCatManager.getInstance().openSchema(context, model)
                }
            } else {
                findViewById<TextView>(R.id.tv_withdraw_part).apply {
                    visibility = View.GONE
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_withdraw_part).apply {
                visibility = View.GONE
            }
        }
        // The ad path needs both rit and taskKey to be non-empty. In that case the ad label
        // replaces the plain OK label on the same container.
        if (rit.isNotEmpty() && taskKey.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_ad).apply {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_ok).apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_ad).apply {
                text = btnText.ifEmpty {
                    "获取经验 加速提现"
                }
            }
            findViewById<FrameLayout>(R.id.fl_btn).setOnClickListener {
                PopupTracker.reportPopupClick("level_limit", "main_btn")
                // The button stays disabled while the ad runs, which blocks repeated taps from
                // starting more ad requests.
                findViewById<FrameLayout>(R.id.fl_btn).isEnabled = false
                CommonAdLoader.showExcitingVideoAdWithTask(
                    context, ExcitingVideoAdRequest(rit, "level_limit"),
                    taskKey, null, false, object : RewardTaskCallback() {
                        // This callback runs whether or not the reward task succeeded. It
                        // re-enables the button and closes the dialog in both cases.
                        override fun onTaskClose(success: Boolean, result: JSONObject?) {
                            super.onTaskClose(success, result)
                            findViewById<FrameLayout>(R.id.fl_btn).isEnabled = true
                            dismiss()
                        }
                    }
                )
            }
        } else {
            findViewById<TextView>(R.id.tv_ad).apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_ok).apply {
                visibility = View.VISIBLE
            }
            // Without ad data, the main button only reports the click and dismisses.
            findViewById<FrameLayout>(R.id.fl_btn).setOnClickListener {
                PopupTracker.reportPopupClick("level_limit", "main_btn")
                dismiss()
            }
        }

        // The close view is looked up with a null-safe call. If the layout lacks it, no close
        // handler is attached.
        findViewById<CountDownView>(R.id.level_close)?.apply {
            setOnClickListener {
                PopupTracker.reportPopupClick("level_limit", "close")
                dismiss()
            }
        }

    }

    /**
     * The show event is reported each time show is called, after the base class has displayed the
     * dialog.
     */
    override fun show() {
        super.show()
        PopupTracker.reportPopupShow("level_limit")
    }

}
