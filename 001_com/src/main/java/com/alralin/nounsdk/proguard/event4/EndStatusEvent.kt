/*
 * Queue event carrying the drawer end status posted by DramaDrawerEndMethod.
 */
package com.alralin.nounsdk.proguard.event4

import com.alralin.nounsdk.proguard.bus.QueueItem
import org.json.JSONObject

class EndStatusEvent(val endStatus: Int, private val extra: JSONObject?) : QueueItem() {
    companion object
}
