package com.bytedance.sdk.dp.model;

/**
 * The placeholder item a video card list holds where it has no video yet.
 */
public class FeedEmptyModel {
}
