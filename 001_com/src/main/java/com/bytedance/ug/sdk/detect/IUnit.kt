/*
 * Contract for one debug tool unit; visibility defaults to INTERNAL unless overridden.
 */
package com.bytedance.ug.sdk.detect

import android.content.Context

interface IUnit {
    fun visibility(): Visibility = Visibility.INTERNAL

    fun name(): String

    fun guide(): List<StepGuide>

    fun test(context: Context, callback: IUnitResultCallback)
}
