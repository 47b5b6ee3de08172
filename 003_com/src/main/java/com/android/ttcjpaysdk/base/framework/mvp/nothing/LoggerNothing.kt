/*
 * Empty EventTracker; @Keep preserves it for reflective no-argument instantiation.
 */
package com.android.ttcjpaysdk.base.framework.mvp.nothing

import android.support.annotation.Keep
import com.bytedance.sdk.empay.proguard.tracker.EventTracker

@Keep
class LoggerNothing : EventTracker
