/*
 * Shows a bottom sheet with camera, album and exit rows, and turns the user's choice into an array
 * of file URIs for the caller. Camera and album taps send an event through EventReporter with
 * bridgeCallback attached. When that callback gets code 0 and a file_path that PathDecoder can
 * decode, the caller receives a one-element array; otherwise it receives an empty one. Every
 * outcome goes through finishWithResult, so onResult and dismiss always happen together.
 */
package com.bytedance.sdk.empay.proguard.hybrid

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.callback.BridgeCallback
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult
import com.bytedance.sdk.empay.proguard.jsb.EventReporter
import com.bytedance.sdk.empay.proguard.jsb.PathDecoder
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R
import java.io.File

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class ActionChooserDialog(
    private val hostActivity: Activity,
    onResult: (Array<Uri>) -> Unit
) : Dialog(hostActivity, R.style.CJ_Pay_Dialog_With_Layer) {

    private var rootLayout: LinearLayout? = null
    private var photoLayout: LinearLayout? = null
    private var galleryLayout: LinearLayout? = null
    private var exitLayout: LinearLayout? = null

    /**
     * The single exit path shared by the exit row and both bridge outcomes, so the caller is
     * answered exactly when the dialog closes.
     */
    private val finishWithResult: (Array<Uri>) -> Unit = { uris ->
        onResult(uris)
        dismiss()
    }
    /**
     * Builds the result from the bridge reply. For example, code 0 with a non-empty file_path that
     * decodes to a path gives one file URI. A non-zero code, an empty path or a null decode falls
     * through to an empty array.
     */
    private val bridgeCallback: BridgeCallback = object : BridgeCallback {
        override fun onBridgeResult(result: BridgeResult) {
            var uri: Uri? = null
            if (result.code == 0) {
                val path = result.data?.optString("file_path")
                if (!path.isNullOrEmpty()) {
                    PathDecoder.decode(path)?.let {
                        uri = Uri.fromFile(File(it))
                        finishWithResult(arrayOf(uri!!))
                        // Returning here skips the empty-array fallback below, so onResult fires
                        // once per reply.
                        return
                    }
                }
            }
            finishWithResult(emptyArray())
        }

        override fun getActivity(): Activity? {
            return hostActivity
        }
    }

    /**
     * The views are looked up before applyLayout and bindClickListeners run, because both read
     * these fields. A missing id leaves its field null, and the safe calls then skip it.
     */
    init {
        setContentView(R.layout.cj_pay_action_chooser_layout)
        photoLayout = findViewById(R.id.cj_pay_action_chooser_photo)
        galleryLayout = findViewById(R.id.cj_pay_action_chooser_gallery)
        exitLayout = findViewById(R.id.cj_pay_action_chooser_exit)
        rootLayout = findViewById(R.id.cj_pay_action_chooser_root_layout)
        applyLayout(this)
        bindClickListeners()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun applyLayout(dialog: Dialog) {
        // Stretches the sheet to the full screen width with wrapped height. Bottom gravity with
        // zero offsets pins it to the lower edge.
        rootLayout?.let {
            val lp = it.layoutParams
            lp.width = ScreenUtils.getScreenWidth(hostActivity)
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.layoutParams = lp

            dialog.window?.let { window ->
                val attributes = window.attributes
                attributes.x = 0
                attributes.y = 0
                attributes.gravity = Gravity.BOTTOM
                window.attributes = attributes
                window.setWindowAnimations(R.style.CJ_Pay_Dialog_Up_In_Or_Down_Out_Animation)
            }
        }
        // Lay out behind the status bar; from Android M on, also ask for dark status bar icons
        window?.decorView?.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // With cancel disabled, back presses and outside taps do nothing, so only the exit row or
        // a bridge reply closes the dialog.
        setCancelable(false)
    }

    private fun bindClickListeners() {
        // The two rows differ only in the source they report, "camera" or "album". The dialog
        // stays open until bridgeCallback answers.
        photoLayout?.setDebouncedClickListener {
            EventReporter.report(bridgeCallback, "back", "camera", 0, "")
        }
        galleryLayout?.setDebouncedClickListener {
            EventReporter.report(bridgeCallback, "back", "album", 0, "")
        }
        exitLayout?.setDebouncedClickListener {
            finishWithResult(emptyArray())
        }
    }

    companion object {
    }
}
