/*
 * Serializable holder of payment context strings, each defaulting to empty. @JvmField exposes them
 * to Java as plain public fields with no getters or setters.
 */
package com.alralin.nounsdk.proguard.timetrack

import java.io.Serializable

class PayParams(
    @JvmField var pay_source: String = "",
    @JvmField var token: String = "",
    @JvmField var dypay_version: String = "",
    @JvmField var version: String = "",
    @JvmField var appName: String = "",
    @JvmField var pkgName: String = "",
    @JvmField var appId: String = "",
) : Serializable
