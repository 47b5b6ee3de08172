// Stand-in for the chat-app open SDK (outside sign-in and pay service): makes the API object. Requests reach the chat app only when it is installed (the
// device has it only where a test installs it; else sendReq answers false); answers come back as intents to the entry activity,
// whose extras handleIntent turns into the response objects. An installed chat app answers every pay request unpaid
// (its user cancelled) through the caller's <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, while the real SDK uses it to check the installed chat app's
     * signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Any non-empty id counts as registered here, and nothing is sent to the chat app
                // as the real SDK does.
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean isWXAppInstalled() {
                if (context == null) {
                    return false;
                }
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? 0x27000D00 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !isWXAppInstalled()) {
                    return false;
                }
                // Only a PayReq gets an answer here. Sign-in and mini program requests still
                // return true, but nothing is launched and no answer ever comes back, whereas the
                // real SDK opens the chat app.
                if (req instanceof PayReq) {
                    String pkg = context.getPackageName();
                    context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                            .putExtra("_wxapi_payresp_prepayid", ((PayReq) req).prepayId)
                            .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                Bundle extras = intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                    return false;
                }
                int type = extras.getInt("_wxapi_command_type");
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    // Unlike the real SDK, lang and country are not read back, so they stay null
                    // even though SendAuth.Resp.toBundle writes them.
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString("_wxapi_sendauth_resp_token");
                    auth.state = extras.getString("_wxapi_sendauth_resp_state");
                    auth.url = extras.getString("_wxapi_sendauth_resp_url");
                    resp = auth;
                } else if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
                    mini.extMsg = extras.getString("_launch_wxminiprogram_ext_msg");
                    resp = mini;
                } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    PayResp pay = new PayResp();
                    pay.prepayId = extras.getString("_wxapi_payresp_prepayid");
                    pay.extData = extras.getString("_wxapi_payresp_extdata");
                    resp = pay;
                } else {
                    return false;
                }
                resp.errCode = extras.getInt("_wxapi_baseresp_errcode");
                resp.errStr = extras.getString("_wxapi_baseresp_errstr");
                resp.openId = extras.getString("_wxapi_baseresp_openId");
                resp.transaction = extras.getString("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
