/*
 * Holds fixed SDK identity constants: name, numeric version code and version string.
 */
package com.bytedance.sdk.dp.utils;

/**
 * 只 import 此文件，写死不变的
 */
public interface Sdk {
    String SDK_NAME = "dpsdk";
    int SDK_VERSION_CODE = 4901;
    String SDK_VERSION_NAME = "4.9.0.1";

    String APP_ID = "YOUR_APP_ID";
}
