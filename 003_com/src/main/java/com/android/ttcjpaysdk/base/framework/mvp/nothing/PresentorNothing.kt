/*
 * Empty presenter over the base model and view types, kept by @Keep for screens with no presenter
 * logic.
 */
package com.android.ttcjpaysdk.base.framework.mvp.nothing

import android.support.annotation.Keep
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import com.bytedance.sdk.empay.proguard.mvp.BasePresenter
import com.bytedance.sdk.empay.proguard.mvp.BaseView

@Keep
class PresentorNothing : BasePresenter<BaseModel, BaseView>()
