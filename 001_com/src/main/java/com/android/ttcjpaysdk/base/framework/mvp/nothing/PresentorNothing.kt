/*
 * An empty presenter that binds BasePresenter to the base model and view types and is held through
 * code shrinking by @Keep.
 */
package com.android.ttcjpaysdk.base.framework.mvp.nothing

import android.support.annotation.Keep
import com.alralin.nounsdk.proguard.mvp.BaseModel
import com.alralin.nounsdk.proguard.mvp.BasePresenter
import com.alralin.nounsdk.proguard.mvp.MvpView

@Keep
class PresentorNothing : BasePresenter<BaseModel, MvpView>()
