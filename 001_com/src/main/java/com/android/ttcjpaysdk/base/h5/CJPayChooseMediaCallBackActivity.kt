/*
 * Relays a camera or gallery intent through a short-lived activity so that its result reaches an
 * SdkConfigHolder. launch stores the callback in a companion field and starts this activity with
 * the wrapped intent and request code as extras. onCreate starts that intent for a result.
 * onActivityResult hands the result to the stored callback and finishes.
 */
package com.android.ttcjpaysdk.base.h5

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.ttcjpaysdk.base.framework.BaseActivity
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.media.SdkConfigHolder

class CJPayChooseMediaCallBackActivity : BaseActivity() {

    companion object Launcher {
        // Receives the result of the camera/gallery intent once this activity gets it back.
        private var pendingCallBack: SdkConfigHolder? = null

        fun launch(activity: Activity, cameraIntent: Intent, requestCode: Int, callBack: SdkConfigHolder) {
            // Only one callback is held at a time, so a second launch before a result arrives
            // replaces the first.
            pendingCallBack = callBack
            val intent = Intent(activity, CJPayChooseMediaCallBackActivity::class.java)
            intent.putExtra("CAMERA_INTENT", cameraIntent)
            intent.putExtra("CAMERA_TYPE", requestCode)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initView()
        val intent = this.intent.getParcelableExtra<Intent>("CAMERA_INTENT")
        val requestCode = this.intent.getIntExtra("CAMERA_TYPE", 0)
        // A missing intent or a request code of 0 (the default when the extra is absent) means
        // nothing is started for a result.
        if (intent != null && requestCode != 0) {
            this.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_activity_choose_media
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callBack = pendingCallBack
        // Cleared before the call, so one stored callback receives at most one result and is not
        // held after this activity finishes.
        pendingCallBack = null
        callBack?.onActivityResult(requestCode, resultCode, data)
        this.finish()
    }
}
