/*
 * Names why a resource update ran; its name goes into every update event.
 */
package com.alralin.nounsdk.proguard.lizard

enum class UpdateReason {
    INIT,
    DEV,
    POLL,
    H5
}
