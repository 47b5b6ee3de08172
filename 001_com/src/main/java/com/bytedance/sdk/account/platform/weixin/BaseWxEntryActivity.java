/*
 * Starts a WeChat sign-in and receives its answer, passing results on to Weixin. Launched with the
 * is_auth extra, it sends the auth request; launched or re-entered by WeChat, it hands the intent
 * to the WeChat API, which calls back onResp. onResume checks Weixin.authIdle, so coming back
 * without any answer is treated as a cancel.
 */
package com.bytedance.sdk.account.platform.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alralin.nounsdk.proguard.accountconfig.WeixinConfigProvider;
import com.alralin.nounsdk.proguard.accountauth.ServiceLocator;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseWxEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi = null;
    @Override
    protected void onCreate(@Nullable Bundle arg) {
        super.onCreate(arg);

        // Without a configured app id there is no API object, and the activity closes at once,
        // before it reads the intent.
        WeixinConfigProvider configProvider = ServiceLocator.getService(WeixinConfigProvider.class);
        if (configProvider != null && !TextUtils.isEmpty(configProvider.getAppId())) {
            this.wxApi = WXAPIFactory.createWXAPI(this, configProvider.getAppId());
        }
        if (wxApi == null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent.getBooleanExtra("is_auth", false)) {
            //wx auth request
            String scope = getIntent().getStringExtra("scope");
            String state = getIntent().getStringExtra("state");
            // If the request cannot be sent, a failed response is built here, so the waiting
            // callback still gets an ERR_SENT_FAILED error and the activity closes.
            if (!Weixin.sendAuthRequest(wxApi, scope, state)) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
                onResp(resp);
            }
        } else {
            this.wxApi.handleIntent(intent, this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the next onResume reads it instead of the launch intent.
        setIntent(intent);

        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // On the first resume after sending the request the flag is still present, and removing it
        // sends any later resume to the else branch. There, a sign-in still pending (authIdle
        // false) means the user came back without WeChat answering, so it is reported as a user
        // cancel.
        if (intent != null && intent.getBooleanExtra("is_auth", false)) {
            intent.removeExtra("is_auth");
        } else {
            if (!Weixin.authIdle) {
                // 授权仍未返回结果时按用户取消处理
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                onResp(resp);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Weixin.handleAuthResponse((SendAuth.Resp) resp);
        }

        finish();
    }
}
