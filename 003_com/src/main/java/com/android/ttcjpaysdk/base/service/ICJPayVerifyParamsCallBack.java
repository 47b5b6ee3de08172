/*
 * The cashier implements this interface and passes it to ICJPayVerifyService.initVerifyComponents.
 * The verification module then calls it whenever it needs the cashier's current data, which lets
 * that data change between verifications without setting the module up again. Every method is a
 * getter except setRealVerifyType, which is the one path back from the module to the cashier.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;

/**
 * What the verification module reads from the cashier: the selected method, the trade-confirm
 * and card-sign request parts, the user, the order and its display data.
 */
public interface ICJPayVerifyParamsCallBack {
    String getMethod();

    boolean isBindCard();

    JSONObject getTradeConfirmParams();

    JSONObject getCardSignBizContentParams();

    JSONObject getProcessInfo();

    JSONObject getHttpRiskInfo(boolean resetIdentityToken);

    String getAppId();

    String getMerchantId();

    String getButtonColor();

    JSONObject getKeepDialogInfo();

    boolean isCardInactive();

    String getRealName();

    String getMobile();

    String getCertificateType();

    String getUid();

    String getPayUid();

    JSONObject parseTradeConfirmResponse(JSONObject response);

    /**
     * Builds the listener for a button on the given error dialog from the action, the jump URL,
     * and the app and merchant ids. The caller also hands in its own handler,
     * onErrorDialogBtnClick.
     */
    View.OnClickListener getErrorDialogClickListener(int action, Dialog dialog, Activity activity, String jumpUrl,
                                                     String appId, String merchantId,
                                                     View.OnClickListener onErrorDialogBtnClick);

    JSONObject getCommonLogParams();

    JSONObject getOneStepGuideInfoParams();

    String getTradeNo();

    int getQueryResultTimes();

    JSONObject getNoPwdPayInfo();

    int getNoPwdPayStyle();

    JSONObject getPayInfo();

    int getShowNoPwdButton();

    String getTradeNoForOneStep();

    JSONObject getTopRightBtnInfo();

    void setRealVerifyType(int verifyType);

    JSONObject getVerifyInfo();
}
