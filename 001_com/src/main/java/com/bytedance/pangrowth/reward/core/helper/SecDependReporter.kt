/*
 * Adapts LuckyCat's security dependency by passing each reported scene to SecurityManager.report,
 * with null for its first two arguments.
 */
package com.bytedance.pangrowth.reward.core.helper

import com.bytedance.ug.sdk.luckycat.api.depend.ISecDepend
import com.alralin.nounsdk.proguard.security.SecurityManager

internal class SecDependReporter: ISecDepend {
    override fun report(scene: String) {
        SecurityManager.report(null, null, scene)
    }
}
