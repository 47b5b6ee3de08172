/*
 * Pendant that is also IRefreshable. refresh is redeclared abstract, so implementers must define
 * it rather than inherit the empty default.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

interface ILevelUpPendant : IPendantView, IRefreshable {
    override fun refresh()
}
