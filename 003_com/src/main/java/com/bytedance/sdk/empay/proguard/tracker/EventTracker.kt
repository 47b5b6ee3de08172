package com.bytedance.sdk.empay.proguard.tracker

/**
 * The event reporter of one pay screen; each screen's logger implements it (LoggerNothing when
 * the screen reports nothing of its own).
 */
interface EventTracker
