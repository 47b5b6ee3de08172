/*
 * Marker type for the cash sign-in pendant; it adds nothing to IPendantView.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

interface ICashSignInPendantView : IPendantView
