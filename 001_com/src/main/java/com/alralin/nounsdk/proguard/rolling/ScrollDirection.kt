package com.alralin.nounsdk.proguard.rolling

/** Which way the digits of a RollingTextView move: down walks the char order forward. */
enum class ScrollDirection {
    SCROLL_DOWN, SCROLL_UP
}
