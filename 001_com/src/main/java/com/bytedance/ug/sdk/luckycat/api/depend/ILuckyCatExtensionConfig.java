/*
 * Host hook that receives a schema string and an integer open type.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

public interface ILuckyCatExtensionConfig {
    void activate(String schema, int openType);
}
