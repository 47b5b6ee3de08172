package com.bytedance.sdk.dp.net.api;

import com.bytedance.sdk.dp.net.token.Token;

/**
 * The register API's answer, plus the device id the request was made with.
 */
public class TokenRsp extends BaseRsp<Token> {
    private String did;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
