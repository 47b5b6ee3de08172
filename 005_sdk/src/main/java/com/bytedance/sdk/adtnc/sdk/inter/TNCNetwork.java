/*
 * One callback that takes the dependency, a url and parameters, and returns a string.
 */
package com.bytedance.sdk.adtnc.sdk.inter;

import java.util.Map;

public interface TNCNetwork {
    String process(ITNCDepend tncDepend, String url, Map<String, String> params);
}
