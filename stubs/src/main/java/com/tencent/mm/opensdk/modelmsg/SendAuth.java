// Stand-in for the chat-app open SDK (outside sign-in and pay service): the sign-in request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String url;
        public String lang;
        public String country;

        /** Writes every field into the bundle, under the SDK's key names. */
        public void toBundle(android.os.Bundle bundle) {
            bundle.putInt("_wxapi_command_type", getType());
            bundle.putInt("_wxapi_baseresp_errcode", errCode);
            bundle.putString("_wxapi_baseresp_errstr", errStr);
            bundle.putString("_wxapi_baseresp_transaction", transaction);
            bundle.putString("_wxapi_baseresp_openId", openId);
            bundle.putString("_wxapi_sendauth_resp_token", code);
            bundle.putString("_wxapi_sendauth_resp_state", state);
            bundle.putString("_wxapi_sendauth_resp_url", url);
            bundle.putString("_wxapi_sendauth_resp_lang", lang);
            bundle.putString("_wxapi_sendauth_resp_country", country);
        }

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
