package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay-again module: after a pay failed for the chosen card (e.g. CD005008) it offers the
 * other methods, verifies and pays again, and answers the cashier through IPayAgainCallback.
 */
public interface IPayAgainService extends ICJPayService {

    /** How a pay-again run ended. */
    enum VerifyResult {
        SUCCESS,
        FAILED,
        LOGIN_FAILED,
        TO_CONFIRM,
        CANCEL
    }

    /** Which cashier started the pay-again run. */
    enum FromScene {
        FROM_STANDARD,
        FROM_OUTER
    }

    /** What the pay-again run needs of the order, the user and the risk checks. */
    class OutParams {
        private JSONObject hostInfo;
        private JSONObject commonLogParams;
        private JSONObject riskInfo;
        private Map<String, String> unavailableCardIds = new HashMap<>();
        private String pwdCheckWay = "0";
        private boolean needResignCard;
        private JSONObject processInfo;
        private String tradeNo = "";
        private String source = "";
        private FromScene fromScene = FromScene.FROM_STANDARD;
        private boolean firstEntry;
        private final Map<Boolean, JSONObject> httpRiskInfoMap = new HashMap<>();

        public JSONObject getHostInfo() {
            return hostInfo;
        }

        public void setHostInfo(JSONObject hostInfo) {
            this.hostInfo = hostInfo;
        }

        public JSONObject getCommonLogParams() {
            return commonLogParams;
        }

        public void setCommonLogParams(JSONObject commonLogParams) {
            this.commonLogParams = commonLogParams;
        }

        public JSONObject getRiskInfo() {
            return riskInfo;
        }

        public void setRiskInfo(JSONObject riskInfo) {
            this.riskInfo = riskInfo;
        }

        public Map<String, String> getUnavailableCardIds() {
            return unavailableCardIds;
        }

        public void setUnavailableCardIds(Map<String, String> unavailableCardIds) {
            this.unavailableCardIds = unavailableCardIds;
        }

        public String getPwdCheckWay() {
            return pwdCheckWay;
        }

        public void setPwdCheckWay(String pwdCheckWay) {
            this.pwdCheckWay = pwdCheckWay;
        }

        public boolean getNeedResignCard() {
            return needResignCard;
        }

        public void setNeedResignCard(boolean needResignCard) {
            this.needResignCard = needResignCard;
        }

        public JSONObject getProcessInfo() {
            return processInfo;
        }

        public void setProcessInfo(JSONObject processInfo) {
            this.processInfo = processInfo;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public FromScene getFromScene() {
            return fromScene;
        }

        public void setFromScene(FromScene fromScene) {
            this.fromScene = fromScene;
        }

        public boolean getFirstEntry() {
            return firstEntry;
        }

        public void setFirstEntry(boolean firstEntry) {
            this.firstEntry = firstEntry;
        }

        /** The risk info of the run's requests, by whether the identity token is reset. */
        public Map<Boolean, JSONObject> getHttpRiskInfoMap() {
            return httpRiskInfoMap;
        }
    }

    /** What the pay-again run asks of the cashier and tells it. */
    interface IPayAgainCallback {
        void setCheckoutResponseBean(JSONObject jsonObject);

        void onVerifyResult(VerifyResult result, JSONObject responseBean, JSONObject verifyParams,
                            Map<String, String> sharedParams, JSONObject queryBean);

        void onBindCardPayResult(String result, String checkList, JSONObject params, long delayTime);

        void showLoading(String payMessage, String payStatus, int fromType, boolean isNeedLayer);

        void hideLoading(boolean isNeedHideSecurityLoading, boolean isShowMask, boolean isDoAnim);

        void hideSecurityLoading(boolean isShowMask, boolean isDoAnim);

        /** The run closed; hasBindCard tells that a new card was bound in it. */
        void close(boolean hasBindCard);

        void closeAll();

        void performLayerViewVisible(boolean isVisible);

        void onCreditPayActivateResult(String code, int creditAmount, int realTradeAmount, String successDesc,
                                       String activateFailDesc);

        View.OnClickListener getErrorDialogClickListener(int action, Dialog dialog, Activity activity,
                                                         String jumpUrl, String appId, String merchantId,
                                                         View.OnClickListener onErrorDialogBtnClick);
    }

    void init(FragmentActivity activity, int containerId, OutParams outParams, IPayAgainCallback callback);

    /**
     * Starts a run for the failed pay: its hint info, whether to show the method list, the pay's
     * ext param, the show style, and the failure code, message and the selected card.
     */
    void start(JSONObject hintInfo, boolean showMethodList, String extParam, int showStyle, String code,
               String msg, String selectedCardId);

    /** Lets the shown pay-again page take the back key; true when it did. */
    boolean onBackPressed();

    void release(boolean aboveH5KeepAlive);
}
