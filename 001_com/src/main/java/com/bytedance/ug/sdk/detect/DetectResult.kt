/*
 * Sealed set of outcomes a detection can return, each with a name and message; SUCCESS always uses
 * the fixed message "success".
 */
package com.bytedance.ug.sdk.detect

sealed class DetectResult(val name: String, val msg: String) {
    /**
     * 致命错误，出现时 detect() 返回 false。
     */
    class FATAL(name: String, msg: String): DetectResult(name, msg)

    /**
     * 错误。
     */
    class ERROR(name: String, msg: String): DetectResult(name, msg)

    /**
     * 提示信息。
     */
    class WARNING(name: String, msg: String): DetectResult(name, msg)

    /**
     * 成功
     */
    class SUCCESS(name: String): DetectResult(name, "success")
}
