/*
 * A FrameLayout entrance that inflates its layout and, on click, opens a page built from the
 * configured base URL through LuckyCatManager.goReward. A running flag blocks repeat launches. The
 * flag is cleared either when the opened expose view emits "dismiss" or when goReward reports a
 * failure. Both paths notify mealPendantEventCallback.onEnd. The ITaskEntrance lifecycle methods
 * do nothing, and getView hands back this view itself.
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
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.event2.EventLogger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import org.json.JSONObject

/**
 * @Description 膳食补助
 * @FileName MealAllowanceTaskEntrance
 **/
class MealAllowanceTaskEntrance @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITaskEntrance {

    init {
        val mealView = LayoutInflater.from(context)
            .inflate(R.layout.luckcat_meal_allowance_entrance, null, false)
        addView(mealView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        this.setOnClickListener {
            // While one launch is in flight, further clicks are ignored, so only one page is
            // opened at a time.
            if (running) {
                return@setOnClickListener
            }
            running = true
            // 中间页页面
            val schema = SchemaModel.Builder()
                .setUrl(LuckyCatConfigManager.getInstance().pageBaseUrl + "page/task_meal")
                .setHideBar(true)
                .setHideStatusBar(true)
                .build()
            LuckyCatManager.getInstance().goReward(context, schema,
                object : IGoRewardCallback() {
                    // Success does not reset running. The flag stays set until the expose view
                    // later reports "dismiss", so a success with a null exposeView leaves the
                    // entrance locked.
                    override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                        exposeView?.registerListener(object : IEventListener {
                            override fun onEvent(key: String, params: MutableMap<String, String>?) {
                                if (key == "dismiss") {
                                    running = false
                                    mealPendantEventCallback?.onEnd()
                                }
                            }
                        })
                    }

                    override fun onFail(code: Int, msg: String?) {
                        running = false
                        // CODE_USER_CANCEL is compared by its first component. A user cancel skips
                        // the retry toast but still reaches onEnd below.
                        if (code != IGoRewardCallback.CODE_USER_CANCEL.first) {
                            LuckyCatConfigManager.getInstance().showToast(context, "请稍后重试")
                        }
                        mealPendantEventCallback?.onEnd()
                    }
                })
            // The click is logged right after goReward is requested, before its outcome is known,
            // and only for clicks that passed the running check.
            EventLogger.trackEvent("do_task_click", pairs = *kotlin.Array(1) { kotlin.Pair("task_name", "meal") })
        }
    }

    /**
     * It is declared after init, but the click lambda reads it only after construction, so the
     * initializer has already run by then.
     */
    private var running: Boolean = false

    /**
     * Both percent arguments are ignored.
     */
    override fun create(percentX: Float, percentY: Float) {

    }

    override fun getView(): View {
        return this
    }

    override fun refresh() {

    }

    override fun destroy() {

    }

    /**
     * This is set by the host; while it is null, end events go unreported.
     */
    public var mealPendantEventCallback: MealPendantEventCallback? = null

}
