package com.android.ttcjpaysdk.base.service;

import android.support.v4.app.Fragment;

/**
 * The combined-pay module: the page where one order is paid by balance (or income) plus a bank
 * card. The cashier hands it the shared pay data, tells it where the pay started and why the last
 * try failed, and drives its button loading; the module calls back through ICJPayCombineCallback.
 */
public interface ICJPayCombineService extends ICJPayService {

    /** Where the combined pay was started from. */
    enum CombinePaySource {
        Init,
        FromConfirmFragment,
        FromMethodFragment
    }

    /** Why the last combined pay failed: the new or an old card lacked money, or another error. */
    enum CombinePayErrorType {
        Init,
        NewCardInsufficentError,
        NewCardOtherError,
        OldCardInsufficentError,
        OldCardOtherError
    }

    /**
     * The two mixes: type is the checkout answer's combine_type, payType the pay type that is
     * reported with it.
     */
    enum CombineType {
        BalanceAndBankCard("3", "balance_and_bankcard"),
        IncomeAndBankCard("129", "income_and_bankcard");

        private final String type;
        private final String payType;

        CombineType(String type, String payType) {
            this.type = type;
            this.payType = payType;
        }

        public String getType() {
            return type;
        }

        public String getPayType() {
            return payType;
        }
    }

    void setCallBack(ICJPayCombineCallback callback);

    /** Hands the module the cashier's shared pay data (the selected method and its helpers). */
    void setShareData(Object shareData);

    /** The combined-pay page, or null when the module has none. */
    Fragment getFragment();

    void setPaySource(CombinePaySource source);

    CombinePaySource getPaySource();

    void setErrorType(CombinePayErrorType errorType);

    CombinePayErrorType getErrorType();

    void setCombineType(CombineType combineType);

    CombineType getCombineType();

    /** The pay method the page has chosen for the verification, or "" for none. */
    String getCurrentMethod();

    String getSelectedCardNo();

    Object getSelectedCardInfo();

    boolean isInsufficentStatus();

    void isQueryConnecting(boolean connecting);

    void showBtnLoading();

    void hideBtnLoading();

    void showBigLoading();

    /** Shows an error of the pay on the page; isFinal tells that no retry follows. */
    void processRoutineErrorCode(String msg, boolean isFinal);

    /** The same, for a failure that came with its server code. */
    default void processRoutineErrorCode(String msg, boolean isFinal, String code) {
        processRoutineErrorCode(msg, isFinal);
    }

    void refreshCombinePayHeader();

    void refreshCardList();

    void setUnionPayDisable();

    void logBackBtnClick();

    void release();
}
