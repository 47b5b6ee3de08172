/*
 * Passes this activity's create, new-intent and resume steps to the Noun service as common events,
 * each carrying the activity and its intent under the keys act and intent. Nothing is sent when no
 * service is available.
 */
package com.alralin.nounsdk.account.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alralin.nounsdk.api.NounSDK

class NounWXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NounSDK.nounService()?.onCommonEvent("wx_entry_activity_on_create", HashMap<String, Any?>().apply {
            this["act"] = this@NounWXEntryActivity
            this["intent"] = this@NounWXEntryActivity.intent
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes the next resume event report the new intent rather
        // than the one that launched the activity.
        this.setIntent(intent)
        NounSDK.nounService()?.onCommonEvent("wx_entry_activity_on_new_intent", HashMap<String, Any?>().apply {
            this["act"] = this@NounWXEntryActivity
            this["intent"] = intent
        })
    }

    override fun onResume() {
        super.onResume()
        NounSDK.nounService()?.onCommonEvent("wx_entry_activity_on_resume", HashMap<String, Any?>().apply {
            this["act"] = this@NounWXEntryActivity
            this["intent"] = this@NounWXEntryActivity.intent
        })
    }
}
