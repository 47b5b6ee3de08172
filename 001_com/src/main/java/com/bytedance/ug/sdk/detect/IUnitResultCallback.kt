/*
 * Receives a unit test's outcome; only a failure requires a message.
 */
package com.bytedance.ug.sdk.detect

interface IUnitResultCallback {
    fun onSuccess(msg: String?)
    fun onFail(msg: String)
}
