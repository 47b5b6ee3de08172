/*
 * Empty marker interface; it declares no members for implementers.
 */
package com.bytedance.ug.sdk.luckycat.impl.wxauth

interface WXAuthMarker
