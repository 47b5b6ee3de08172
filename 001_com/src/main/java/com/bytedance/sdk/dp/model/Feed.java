package com.bytedance.sdk.dp.model;

public class Feed {
}
