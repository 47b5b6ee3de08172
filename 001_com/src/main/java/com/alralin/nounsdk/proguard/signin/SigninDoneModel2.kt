/*
 * Result of a sign-in: an optional refreshed detail model and toast.
 */
package com.alralin.nounsdk.proguard.signin

import com.bytedance.ug.sdk.luckycat.api.model.ToastContent

data class SigninDoneModel2(
    val signinDetailModel: SigninDetailModel? = null,
    val toastContent: ToastContent? = null
)
