/*
 * Forwards the intent that started this activity to the browser expose activity through
 * ComponentManager, then closes itself. The only difference between the two branches is which of
 * two plugin package names is passed as the third argument.
 */
package com.bytedance.ug.sdk.luckycat.impl.stubproxy

import android.content.ComponentName
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import com.bytedance.pangle.ComponentManager

public class LuckyCatBrowserExposeStubProxy : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (if (RecyclerView::class.java.name.contains("androidx")) {
            ComponentManager.startActivity(
                this,
                intent.apply {
                    component = ComponentName(
                            "com.bytedance.ug.sdk.luckycat",
                            "com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserExposeActivity"
                    )
                },
                "com.byted.rewardx"
            )

        } else {
            ComponentManager.startActivity(
                this,
                intent.apply {
                    component = ComponentName(
                            "com.bytedance.ug.sdk.luckycat",
                            "com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserExposeActivity"
                    )
                },
                "com.byted.rewards"
            )
        })
        // Finishing right after the launch keeps this stub from staying on the back stack.
        finish()
    }
}
