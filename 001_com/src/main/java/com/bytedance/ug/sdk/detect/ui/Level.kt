package com.bytedance.ug.sdk.detect.ui

/** How serious a posted detection item is. */
enum class Level {
    FATAL, ERROR
}
