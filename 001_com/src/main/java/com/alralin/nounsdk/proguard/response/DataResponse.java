/*
 * Response carrying a typed payload, bounded to Payload, in data, null until assigned.
 */
package com.alralin.nounsdk.proguard.response;

import com.alralin.nounsdk.proguard.entity.Payload;

public class DataResponse<T extends Payload> extends BaseResponse {
    public T data;

    public DataResponse(boolean success, int type) {
        super(success, type);
    }
}
