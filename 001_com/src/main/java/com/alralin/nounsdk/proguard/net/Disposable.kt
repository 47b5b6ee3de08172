package com.alralin.nounsdk.proguard.net

/** A running request (or other work) a screen's model cancels when the screen goes away. */
interface Disposable {
    fun dispose()
}
