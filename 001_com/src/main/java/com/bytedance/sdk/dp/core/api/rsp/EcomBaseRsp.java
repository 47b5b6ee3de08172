package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * An answer of the shop (e-commerce) API: {"code","message","data"}; subclasses read their fields
 * from dataSource, the "data" object.
 */
public class EcomBaseRsp<T> extends BaseRsp<T> {
    protected JSONObject dataSource;

    public EcomBaseRsp(String data) {
        JSONObject root = JSON.build(data);
        setCode(JSON.getInt(root, "code", -1));
        setMsg(JSON.getString(root, "message"));
        dataSource = JSON.getJsonObject(root, "data");
    }
}
