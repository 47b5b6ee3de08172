package com.bytedance.sdk.dp.utils;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  // Field from build type: release
  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.sdk.dp.utils";
}
