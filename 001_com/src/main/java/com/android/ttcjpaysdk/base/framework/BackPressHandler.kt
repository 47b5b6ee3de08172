/*
 * Declares one back-press callback that returns a Boolean result.
 */
package com.android.ttcjpaysdk.base.framework

interface BackPressHandler {

    fun onBackPressed(): Boolean
}
