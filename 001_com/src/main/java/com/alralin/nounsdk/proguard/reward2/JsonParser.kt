/*
 * Converts a JSONObject into a T, returning null when it cannot.
 */
package com.alralin.nounsdk.proguard.reward2

import org.json.JSONObject

interface JsonParser<T> {
    fun parse(json: JSONObject): T?
}
