package com.android.ttcjpaysdk.base

/**
 * How an outer payment reached the cashier: from a third-party app, from a browser page, or
 * neither.
 */
enum class PayType {
    TYPE_THIRD_APP,
    TYPE_BROWSER,
    TYPE_UNKNOWN
}
