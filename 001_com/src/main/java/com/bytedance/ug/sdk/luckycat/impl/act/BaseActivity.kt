/*
 * Base activity that registers each instance with CrashHandler after creation and removes it on
 * destruction, so subclasses must call through to both overrides.
 */
package com.bytedance.ug.sdk.luckycat.impl.act

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.bytedance.ug.sdk.luckycat.utils.CrashHandler

open class BaseActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashHandler.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CrashHandler.removeActivity(this)
    }
}
