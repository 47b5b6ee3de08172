package com.bytedance.sdk.dp.model;

/**
 * The trailing load-more item of a card list.
 */
public class RVFooter {
}
