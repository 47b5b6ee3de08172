package com.bytedance.sdk.dp.setting;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.sdk.dp.setting";
  public static final String BUILD_TYPE = "release";
}
