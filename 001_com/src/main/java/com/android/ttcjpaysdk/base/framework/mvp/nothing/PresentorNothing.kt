package com.android.ttcjpaysdk.base.framework.mvp.nothing

import android.support.annotation.Keep
import com.alralin.nounsdk.proguard.mvp.BasePresenter

@Keep
class PresentorNothing : BasePresenter()
