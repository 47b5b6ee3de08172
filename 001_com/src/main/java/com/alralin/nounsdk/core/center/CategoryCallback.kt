/*
 * Receives the final category list once ordering and filtering finish.
 */
package com.alralin.nounsdk.core.center

interface CategoryCallback {
    fun onCategories(result: List<String>)
}
