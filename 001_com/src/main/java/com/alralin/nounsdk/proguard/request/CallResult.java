/*
 * Carries the outcome of an executed request. success() sets the data and failure() sets the code,
 * message and error, and the success field records which factory was used. setCode(), setMessage()
 * and setHeaders() change this object and return it, so execute() can add the status line and
 * headers to a success.
 */
package com.alralin.nounsdk.proguard.request;

import java.util.Map;

public class CallResult<T> {
    /**
     * request是否成功
     */
    public boolean success;

    public BaseRequest request;

    public int code;

    public String message;

    /**
     * 服务器返回数据的类型
     */
    public T data;

    public Map<String, String> headers;

    public Throwable error;

    /**
     * code stays 0, and message, headers and error stay null, until they are set afterwards.
     */
    public static <T> CallResult<T> success(BaseRequest request, T data) {
        return new CallResult<T>(request, data, true);
    }

    /**
     * data and headers stay null in a failure result.
     */
    public static <T> CallResult<T> failure(BaseRequest request, int code, String message, Throwable error) {
        return new CallResult<T>(request, code, message, error, false);
    }

    private CallResult(BaseRequest request, T data, boolean success) {
        this.success = success;
        this.request = request;
        this.data = data;
    }

    private CallResult(BaseRequest request, int code, String message, Throwable error,
                       boolean success) {
        this.success = success;
        this.request = request;
        this.code = code;
        this.message = message;
        this.error = error;
    }

    /**
     * Returns the raw type, so a chained call loses T.
     */
    public CallResult setCode(int code) {
        this.code = code;
        return this;
    }

    public CallResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public CallResult setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }
}
