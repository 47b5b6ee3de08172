package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * Gives the common parameters added to every log the SDK sends.
 */
public interface IDPLogParamsProvider {

    Map<String, Object> getLogParams();
}
