/*
 * Contract for a reward's drama task and amount, either of which may be absent.
 */
package com.alralin.nounsdk.proguard.bridge5

import com.alralin.nounsdk.proguard.drama2.SkitInfo

interface RewardInfo {
    fun getTask(): SkitInfo?
    fun getAmount(): Int?
}
