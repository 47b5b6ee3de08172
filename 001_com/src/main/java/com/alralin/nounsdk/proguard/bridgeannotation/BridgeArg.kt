package com.alralin.nounsdk.proguard.bridgeannotation

/** The call parameter a bridge method's argument is read from ("__all_params__": all of them). */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeArg(val name: String)
