package com.bytedance.sdk.empay.proguard.hybrid

/**
 * Runs on the PrefetchCache executor and checks every 50 ms until the flag turns true.
 */
class PrefetchWaiter(
    private val key: String,
    private val callback: JsonCallback?
) : Runnable {
    private var done = false

    // Polls until the prefetch request for the key has completed, then hands over the cached result
    override fun run() {
        while (!done) {
            if (PrefetchCache.loadingFlags[key] == true) {
                // After a failed request no value is cached under the key.
                callback?.onResult(PrefetchCache.jsonCache[key])
                done = true
            } else {
                Thread.sleep(50)
            }
        }
    }
}
