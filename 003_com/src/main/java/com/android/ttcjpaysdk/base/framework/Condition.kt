/*
 * Lets an implementer report, through isEnabled, whether it is enabled.
 */
package com.android.ttcjpaysdk.base.framework

interface Condition {
    fun isEnabled():Boolean
}
