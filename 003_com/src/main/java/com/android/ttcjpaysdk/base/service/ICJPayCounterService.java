package com.android.ttcjpaysdk.base.service;

import android.support.v4.app.Fragment;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * The integrated cashier's own pages after the pay: the complete (result) page and the guides
 * shown on it (fingerprint, password-free, amount upgrade, fingerprint degrade, fast pay). The
 * cashier feeds it the checkout answer and the trade-query answer.
 */
public interface ICJPayCounterService extends ICJPayService {

    /** The guide steps the complete page asks the cashier to show. */
    interface ICJPayCompleteCallBack {
        void showFingerprintGuide();

        void showPasswordFreeGuide();

        void showAmountUpgradeGuide();

        void showFingerprintDegradeGuide();

        void showFastPayMoreFragment(Serializable data);

        String getCheckList();
    }

    /** Keeps the checkout answer (and the host info it was asked with). */
    void setCheckoutResponseBean(JSONObject checkoutResponse, JSONObject hostInfo);

    /** The same, with the host info as the request params it was sent as. */
    default void setCheckoutResponseBean(JSONObject checkoutResponse, Map<String, String> hostParams) {
        setCheckoutResponseBean(checkoutResponse, hostParams == null ? null : new JSONObject(hostParams));
    }

    /** Keeps the trade-query answer that the complete page shows. */
    void bindTradeQueryData(JSONObject tradeQueryResponse);

    /** The source the checkout was opened with. */
    String getSource();

    void setSharedParams(Map<String, String> sharedParams);

    void setCompleteCallBack(ICJPayCompleteCallBack callBack);

    Fragment getCompleteFragment(JSONObject commonLogParams);

    /** Seconds the complete page stays, or -1 when unknown; 0 closes at once. */
    int getCompleteRemainTime();

    int getCompleteShowStyle();

    Fragment getFingerprintGuideFragment(JSONObject commonLogParams);

    Fragment getPasswordFreeGuideFragment(JSONObject commonLogParams);

    Fragment getAmountUpgradeGuideFragment(JSONObject commonLogParams);

    Fragment getFingerprintDegradeGuideFragment(JSONObject commonLogParams);

    Fragment getFastPayGuideMoreFragment(JSONObject commonLogParams, Serializable data);

    boolean isFingerprintGuideFragment(Fragment fragment);

    boolean isPasswordFreeGuideFragment(Fragment fragment);

    boolean isAmountUpgradeGuideFragment(Fragment fragment);

    boolean isFingerprintDegradeGuideFragment(Fragment fragment);

    void release();
}
