/*
 * Login types, each carrying its login_type string for the server.
 */
package com.alralin.nounsdk.proguard.login3

enum class LoginType(val type: String) {
    UNKNOWN("unknown"),

    LOGOUT("logout"),

    GUEST("guest"),

    //微信
    WEI_XIN("weixin"),

    ;
}
