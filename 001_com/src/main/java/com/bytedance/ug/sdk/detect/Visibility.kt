/*
 * A higher value lets getUnits show more units.
 */
package com.bytedance.ug.sdk.detect

enum class Visibility(val value: Int) {
    INTERNAL(2), PUBLIC(1)
}
