/*
 * Launches an intent handed in by the caller for a result and passes that result back to a
 * listener kept in a static field. start() stores the listener, then opens this activity with the
 * intent and request code as extras. onCreate launches that intent, and onActivityResult forwards
 * the result, clears the listener and finishes, so start() must run before the result arrives.
 */
package com.android.ttcjpaysdk.base.h5

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.ttcjpaysdk.base.framework.BaseActivity
import com.bytedance.sdk.empay.proguard.jsb.ActivityResultListener
import com.alralin.empay.R

class CJPayChooseMediaCallBackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveWindow()
        val cameraIntent: Intent? = intent.getParcelableExtra(CAMERA_INTENT)
        val cameraType = intent.getIntExtra(CAMERA_TYPE, 0)
        // getIntExtra defaults to 0, so a missing type, a type of 0 or a missing intent launches
        // nothing.
        if (cameraIntent != null && cameraType != 0) {
            startActivityForResult(cameraIntent, cameraType)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_activity_choose_media
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded before finish(); the listener is cleared so it does not outlive this result.
        val listener = callBack
        callBack = null
        listener?.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    companion object {
        const val CAMERA_INTENT = "CAMERA_INTENT"
        const val CAMERA_TYPE = "CAMERA_TYPE"

        /**
         * Shared by start() and onActivityResult across instances; calling start() again before a
         * result comes back replaces the earlier listener.
         */
        private var callBack: ActivityResultListener? = null

        fun start(
            activity: Activity, cameraIntent: Intent, cameraType: Int,
            callBack: ActivityResultListener
        ) {
            this.callBack = callBack
            val launcher = Intent(activity, CJPayChooseMediaCallBackActivity::class.java)
            launcher.putExtra(CAMERA_INTENT, cameraIntent)
            launcher.putExtra(CAMERA_TYPE, cameraType)
            activity.startActivity(launcher)
        }
    }
}
