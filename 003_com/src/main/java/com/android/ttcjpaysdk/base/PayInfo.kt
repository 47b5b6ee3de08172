/*
 * A serializable holder for payment request fields such as token and version, all mutable and
 * defaulting to empty strings.
 */
package com.android.ttcjpaysdk.base

import java.io.Serializable

class PayInfo(

    @JvmField
    var pay_source: String = "",

    @JvmField
    var token :String = "",

    @JvmField
    var dypay_version :String = "",

    @JvmField
    var version :String = "",

    @JvmField
    var appName :String = "",

    @JvmField
    var pkgName :String = "",

    @JvmField
    var appId :String = ""
):Serializable
