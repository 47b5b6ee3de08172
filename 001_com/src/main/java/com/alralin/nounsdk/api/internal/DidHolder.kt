/*
 * Saves one string in private shared preferences and reads it back through the context held by
 * ApiContext; with no context set, saving does nothing and reading returns an empty string.
 */
package com.alralin.nounsdk.api.internal

import android.content.Context
import com.alralin.nounsdk.api.utils.ApiContext

object DidHolder {
    private const val SP_FILE = "NOUN_DID"
    private const val SP_KEY = "NOUN_DID"

    fun saveDid(did: String) {
        val sp = ApiContext.getContext()?.getSharedPreferences("NOUN_DID", Context.MODE_PRIVATE)
        sp?.edit()?.apply {
            putString(SP_KEY, did)
            apply()
        }
    }

    fun getDid(): String {
        val sp = ApiContext.getContext()?.getSharedPreferences("NOUN_DID", Context.MODE_PRIVATE)
        return sp?.getString(SP_KEY, "") ?: ""
    }
}
