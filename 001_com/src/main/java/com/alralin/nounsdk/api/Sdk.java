/*
 * Holds the SDK version as a numeric code and its matching dotted name.
 */
package com.alralin.nounsdk.api;

public class Sdk {
    public static int SDK_VERSION_CODE = 1035;
    public static String SDK_VERSION_NAME = "1.0.3.5";

}
