/*
 * An empty Marker implementation that @Keep holds through code shrinking.
 */
package com.android.ttcjpaysdk.base.framework.mvp.nothing

import android.support.annotation.Keep
import com.alralin.nounsdk.proguard.callback2.Marker

@Keep
class LoggerNothing : Marker
