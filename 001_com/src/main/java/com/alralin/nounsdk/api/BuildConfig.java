package com.alralin.nounsdk.api;

/**
 * 编译常量
 */
public final class BuildConfig {

    /**
     * 是否是调试状态
     */
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.alralin.nounsdk.api";

    /**
     * 编译类型，debug、release、其他
     */
    public static final String BUILD_TYPE = "release";

}
