/*
 * Runnable that runs the blocking skit id poll loop on whichever thread executes it.
 */
package com.alralin.nounsdk.proguard.skitid

class SkitIdPollTask(
    private val interval: Long
) : Runnable {
    override fun run() {
        DramaSkitIdHelper.pollSkitId(interval)
    }
}
