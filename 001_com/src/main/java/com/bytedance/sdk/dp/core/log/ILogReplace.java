package com.bytedance.sdk.dp.core.log;

import org.json.JSONObject;

/**
 * Changes a log's fields just before it is sent.
 */
public interface ILogReplace {
    void replace(JSONObject params);
}
