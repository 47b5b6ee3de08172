package com.android.ttcjpaysdk.base.service

/**
 * Base of every pay service that CJPayServiceManager hands out by its interface.
 */
interface ICJPayService
