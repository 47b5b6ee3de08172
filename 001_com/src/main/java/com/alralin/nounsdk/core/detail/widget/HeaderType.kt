/*
 * Describes each state the unlock toast can show, and carries the price for the consume states.
 */
package com.alralin.nounsdk.core.detail.widget

sealed class HeaderType {
    class TypeVipFree : HeaderType()
    class TypeConsume(val price: Int) : HeaderType()
    class TypeAutoConsume(val price: Int) : HeaderType()
    class TypeCountdown(price: Int) : HeaderType()
    class TypeSuccess : HeaderType()
}
