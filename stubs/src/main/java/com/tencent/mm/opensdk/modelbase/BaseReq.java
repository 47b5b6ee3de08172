// Stand-in for the chat-app open SDK (outside sign-in and pay service): a request sent to the chat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
