package com.alralin.nounsdk.proguard.bridgeannotation

/**
 * Marks a method the page's JavaScript may call, under [name]; [privilege] is "public",
 * "protected" or "private" (who may call it).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeMethod(val name: String, val privilege: String = "protected")
