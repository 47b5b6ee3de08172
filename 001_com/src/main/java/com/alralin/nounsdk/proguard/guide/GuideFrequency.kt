/*
 * Chooses between hiding a guide for good and hiding it per process.
 */
package com.alralin.nounsdk.proguard.guide

enum class GuideFrequency {
    ONLY_ONCE,
    EVERY_LAUNCH,
}
