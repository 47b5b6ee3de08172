/*
 * Shows a fixed-size sign-in button that, when tapped, asks LuckyCatManager to open the sign-in
 * reward flow and logs a click event. A flag blocks repeat taps until the flow ends. The flow ends
 * either when the view it exposes reports a dismiss event or when the request fails, and at both
 * ends the optional pendant callback gets onEnd. refresh, destroy and create do nothing here.
 */
package com.bytedance.ug.sdk.luckycat.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.event2.EventLogger

import org.json.JSONObject

class SignInTaskEntrance @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITaskEntrance {

    /**
     * True from a tap until the reward flow ends; while it is set, taps are ignored so a second
     * goReward call cannot start.
     */
    private var rewardInProgress = false

    var signinPendantEventCallback: PendantEventCallback? = null

    init {

        // Inflated without a parent and then added with explicit LayoutParams, so the child's size
        // comes from UIUtils.dip2Px of 66 by 73 rather than from the layout root's own attributes.
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.luckcat_sign_in_entrance, null, false)
        addView(
            contentView,
            LayoutParams(
                UIUtils.dip2Px(context, 66F).toInt(),
                UIUtils.dip2Px(context, 73F).toInt()
            )
        )

        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (rewardInProgress) {
                    return
                }
                rewardInProgress = true
                val schemaModel = SchemaModel.Builder()
                    .setUrl("intent://get_reward?task_key=sign_in")
                    .build()
                LuckyCatManager.getInstance().goReward(
                    context,
                    schemaModel,
                    object : IGoRewardCallback() {
                        // Success only means the flow opened; the flag stays set until the exposed
                        // view later reports a dismiss event.
                        override fun onSuccess(data: JSONObject?, exposeView: IExposeView?) {
                            exposeView?.registerListener(object : IEventListener {
                                override fun onEvent(key: String, params: Map<String, String>?) {
                                    if (key == "dismiss") {
                                        rewardInProgress = false
                                        signinPendantEventCallback?.onEnd()
                                    }
                                }
                            })
                        }

                        override fun onFail(code: Int, msg: String?) {
                            rewardInProgress = false

                            // A user cancel is silent; any other failure code shows a retry toast,
                            // and the pendant callback is told the flow ended either way.
                            if (code != IGoRewardCallback.CODE_USER_CANCEL.first) {
                                LuckyCatConfigManager.getInstance().showToast(
                                    context,
                                    "签到失败，请稍后重试"
                                )
                            }
                            signinPendantEventCallback?.onEnd()
                        }

                    })

                // Logged for each tap that passes the guard, whatever the reward outcome.
                EventLogger.trackEvent("do_task_click", "task_name" to "sign_in")
            }
        })

    }

    override fun getView(): View {
        return this
    }

    override fun refresh() {
    }


    override fun destroy() {
    }

    override fun create(x: Float, y: Float) {
    }
}
