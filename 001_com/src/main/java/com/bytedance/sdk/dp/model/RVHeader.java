package com.bytedance.sdk.dp.model;

/**
 * The leading blank item of a horizontal card list.
 */
public class RVHeader {
}
