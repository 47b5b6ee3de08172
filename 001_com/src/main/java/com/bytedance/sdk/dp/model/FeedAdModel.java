package com.bytedance.sdk.dp.model;

/**
 * The place of an ad in a feed list; the ad shown there is taken from the ad manager when the row
 * is bound.
 */
public class FeedAdModel {
}
