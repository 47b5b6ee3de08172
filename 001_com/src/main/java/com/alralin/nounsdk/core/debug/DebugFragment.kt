/*
 * Builds a debug screen that toggles the debug tools' event-log printing, stores
 * preview-environment header values and starts a test payment. onCreateView only inflates the
 * layout. onViewCreated does all the wiring: it loads DPDebugTools state once per process, sets
 * the label and switch from it, then attaches the click handlers. The header buttons write through
 * DebugSettings, which saves each value, and their toasts say a restart is needed. The pay button
 * passes a fixed order string and a callback to EMPayManager, and the callback reports the result
 * in toasts.
 */
package com.alralin.nounsdk.core.debug

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.bytedance.sdk.dp.DPDebugTools
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.empay.EMPayManager

class DebugFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.noun_fragment_debug, container, false)
    }

    /** The support Fragment has no requireView: the view made in onCreateView, which must exist. */
    private fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The debug tools load their saved switches before this screen first reads or sets them;
        // once a process, since each load registers one more bus listener.
        if (!toolsLoaded) {
            DPDebugTools.init(view.context)
            toolsLoaded = true
        }

        // The label and switch read DPDebugTools.sApplogPrint, which reflects the saved state only
        // after the init call above.
        requireView().findViewById<TextView>(R.id.tv_applog_print)
            .text = if (DPDebugTools.sApplogPrint)
            "埋点日志输出：打开，过滤：UploadFilter"
        else "埋点日志输出：关闭"
        val printSwitch = requireView().findViewById<Switch>(R.id.switch_applog_print)
        printSwitch.isChecked = DPDebugTools.sApplogPrint
        // The listener is attached after isChecked is set, so setting the switch's starting state
        // does not call setApplogPrint.
        printSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                requireView().findViewById<TextView>(R.id.tv_applog_print)
                    .text = "埋点日志输出：打开，过滤：UploadFilter"
            } else {
                requireView().findViewById<TextView>(R.id.tv_applog_print)
                    .text = "埋点日志输出：关闭"
            }
            DPDebugTools.setApplogPrint(isChecked)
        }

        requireView().findViewById<Button>(R.id.btn_ppe).setOnClickListener {
            // The "ppe_" prefix is added to whatever was typed, so typing "abc" stores "ppe_abc"
            // and an empty field stores "ppe_", never an empty string. The front-end value is
            // stored exactly as typed, with no prefix.
            DebugSettings.ppeHeader =
                "ppe_${requireView().findViewById<EditText>(R.id.tv_ppe).text}"
            DebugSettings.fePpeHeader =
                requireView().findViewById<EditText>(R.id.tv_feppe).text.toString()
            Toast.makeText(context, "专包预览环境ppe设置成功，重启app生效", Toast.LENGTH_SHORT).show()
        }
        requireView().findViewById<Button>(R.id.btn_clear_ppe).setOnClickListener {
            // Storing empty strings puts back the same value DebugSettings reads when nothing has
            // been saved.
            DebugSettings.ppeHeader = ""
            DebugSettings.fePpeHeader = ""
            Toast.makeText(context, "专包预览环境ppe关闭，重启app生效", Toast.LENGTH_SHORT).show()

        }
        requireView().findViewById<Button>(R.id.btn_reward_ppe).setOnClickListener {
            // Works like the btn_ppe handler for the reward pair: the prefix goes on the first
            // value only.
            DebugSettings.rewardPpeHeader =
                "ppe_${requireView().findViewById<EditText>(R.id.tv_reward_ppe).text}"
            DebugSettings.rewardFePpeHeader =
                requireView().findViewById<EditText>(R.id.tv_reward_feppe).text.toString()
            Toast.makeText(context, "积分预览环境ppe设置成功，重启app生效", Toast.LENGTH_SHORT).show()
        }
        requireView().findViewById<Button>(R.id.btn_clear_reward_ppe).setOnClickListener {
            DebugSettings.rewardPpeHeader = ""
            DebugSettings.rewardFePpeHeader = ""
            Toast.makeText(context, "积分预览环境ppe关闭，重启app生效", Toast.LENGTH_SHORT).show()

        }
        requireView().findViewById<Button>(R.id.btn_debug_pay).setOnClickListener {
            // The application context is captured because the payment callbacks may arrive after
            // the fragment is detached, when its own context would be null.
            val appContext = it.context.applicationContext
            EMPayManager.pay("combo_id=669696258", object : IEMPayCallback {
                override fun onPaySuccess(emOrder: EMOrder?) {
                    // A null order shows the status as the text "null" through the string
                    // template.
                    Toast.makeText(appContext, "支付成功：${emOrder?.status}", Toast.LENGTH_SHORT).show()
                }

                override fun onPayError(code: Int, msg: String?, emOrder: EMOrder?) {
                    Toast.makeText(appContext, "支付失败：$code, $msg", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Keeping the flag in the companion makes it one shared value for every instance, and it
     * outlives each recreated fragment.
     */
    private companion object {
        var toolsLoaded = false
    }
}
