/*
 * Response carrying a plain text body, null until assigned.
 */
package com.alralin.nounsdk.proguard.response;

public class TextResponse extends BaseResponse {
    public String text;

    public TextResponse(boolean success, int type) {
        super(success, type);
    }
}
