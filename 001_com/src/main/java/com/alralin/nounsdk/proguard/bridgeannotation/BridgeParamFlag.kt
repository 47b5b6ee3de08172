package com.alralin.nounsdk.proguard.bridgeannotation

/** Marks the argument that receives the calling page's context (e.g. its PageEvent). */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeParamFlag
