package com.bytedance.sdk.openadsdk.mediation.adapter.taurusx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.sdk.openadsdk.mediation.adapter.taurusx";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.13.1.1";
}
