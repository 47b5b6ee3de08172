/*
 * Completion signal without data; receivers read the outcome from DramaSkitIdHelper.
 */
package com.alralin.nounsdk.proguard.skitid

interface SkitIdCallback {
    fun onResult()
}
