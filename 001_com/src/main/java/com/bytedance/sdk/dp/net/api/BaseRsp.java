package com.bytedance.sdk.dp.net.api;

/**
 * What every API answer carries: ret (0 is success), msg, req_id and the parsed data.
 */
public class BaseRsp<T> {
    private int code = -1;
    private String msg;
    private String requestId;
    private T data;

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Reads the common fields of an answer: ret, msg and req_id. */
    public void parseComm(org.json.JSONObject json) {
        if (json == null) {
            return;
        }
        setCode(json.optInt("ret", -1));
        setMsg(json.optString("msg", null));
        setRequestId(json.optString("req_id", null));
    }
}
