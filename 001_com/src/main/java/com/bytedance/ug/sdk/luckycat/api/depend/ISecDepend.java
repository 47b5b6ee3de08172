/*
 * Host hook that receives a scene name as a string to report.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

public interface ISecDepend {
    void report(String scene);
}
