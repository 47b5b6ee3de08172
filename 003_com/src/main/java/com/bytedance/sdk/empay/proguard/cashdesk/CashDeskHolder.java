package com.bytedance.sdk.empay.proguard.cashdesk;

import com.android.ttcjpaysdk.base.CJPayHostInfo;
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean;
import com.android.ttcjpaysdk.integrated.counter.data.PayTypeItemInfo;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo;
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean;
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean;
import com.android.ttcjpaysdk.integrated.counter.data.TypeItems;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The state one cashier session shares between its screens, presenters and reporters. Fields are
 * static: there is one cashier at a time, and a new session replaces what the last one left.
 */
public class CashDeskHolder {

    /**
     * The session's own choices, handed to the method builders as one object; the open cashier
     * and its views share it.
     */
    public static final CashDeskHolder instance = new CashDeskHolder();

    /** The views read the session's shared data under this name; it is the one instance. */
    public static final CashDeskHolder shareData = instance;

    /**
     * The method the user has chosen in this session; null until a choice.
     */
    public PaymentMethodInfo selectedPaymentMethod;

    /** The app an outer pay (another app or a browser) came from, and whether it shows our brand. */
    public String appId = "";
    public String appName = "";
    public boolean isDyBrandEnabled;

    /** A pay request of this session is running; the method list is busy meanwhile. */
    public boolean isPaying;

    /** The last pay request was a submit (not a refresh) of the chosen method. */
    public boolean submitted;

    /** The checkout answer's bind-card info, handed to a bind-card flow started from the cashier. */
    public String bindCardInfo = "";

    /** A pay answer kept until the bind-card flow it waits for starts. */
    public JSONObject pendingJson;

    /** The checkout answer's data; an empty one before the first checkout. */
    public CounterResponseBean.Data getData() {
        CounterResponseBean bean = checkoutResponseBean;
        return bean != null && bean.data != null ? bean.data : new CounterResponseBean.Data();
    }

    /**
     * The merchant the open cashier works for (app and merchant ids); reporters read it at report
     * time.
     */
    public static CJPayHostInfo baseConfig = new CJPayHostInfo();

    /**
     * The checkout answer the cashier was opened with; null before the first checkout.
     */
    public static CounterResponseBean checkoutResponseBean;

    /**
     * The answer of the last trade confirm; null until the user confirms.
     */
    public static TradeConfirmResponseBean tradeConfirmResponseBean;

    /**
     * Card numbers the user picked in this session, newest first and without repeats; null until
     * the first pick.
     */
    public static ArrayList<String> recentItems;

    /**
     * Card numbers the server reported as short of funds in this session; their rows are blocked.
     */
    public static ArrayList<String> insufficientCardNos = new ArrayList<>();

    /**
     * The card most recently reported as short of funds; "" when none.
     */
    public static String lastInsufficientCardNo = "";

    /**
     * Every pick of this session, newest first, repeats kept; null until the first pick.
     */
    public static ArrayList<String> historyItems;

    /**
     * The wallet's own pay type (ptcode "bytepay") of the checkout answer, or null when there is
     * no answer or it has no such pay type.
     */
    public static PayTypeItemInfo getPayTypeItemInfo() {
        CounterResponseBean bean = checkoutResponseBean;
        if (bean == null || bean.data == null || bean.data.paytype_items == null) {
            return null;
        }
        for (TypeItems item : bean.data.paytype_items) {
            if (item != null && "bytepay".equals(item.ptcode)) {
                return item.paytype_item;
            }
        }
        return null;
    }

    public static PayTypeItemInfo getPayTypeItem() {
        return getPayTypeItemInfo();
    }

    public static PayTypeItemInfo getCJPayPayTypeItemInfo() {
        return getPayTypeItemInfo();
    }

    /** The open cashier's own settings; its orientation and merchant are the host info's. */
    public static Config config = new Config();

    /** How the cashier was opened from outside (another app, a browser); replaced at each launch. */
    public static OuterConfig outerConfig = new OuterConfig();

    /** The outer app's authorize page (its title) that opened this cashier; null when none did. */
    public static OuterAuthorizeInfo outerAuthorizeEvent;

    /** The sign-and-pay state of a launch that also signs a withholding agreement. */
    public static SignAndPayConfig signAndPayConfig = new SignAndPayConfig();

    /** The open cashier activities, oldest first; a new cashier finishes the older ones. */
    public static final ArrayList<Activity> counterActivities = new ArrayList<>();

    /** The last trade-query answer, read by the result pages. */
    public static TradeQueryBean tradeQueryBean;

    /** Card numbers and pay types the user chose in this session, newest first. */
    public static ArrayList<String> recentCardNos;
    public static ArrayList<String> recentPayTypes;

    /** The pay type tab the user switched to (e.g. a credit or income list), null for the main list. */
    public static String activeType;

    /** The result code of a credit-pay activation in this session ("" none, "-4" cancelled). */
    public static String creditActivateResultCode = "";

    /** False once the union-pay bind card reported itself unavailable. */
    public static boolean unionPayEnabled = true;

    /** Whether the risk check flagged this session; sent as risk_flag with the merchant params. */
    public static boolean riskFlag;

    /** The session state: 0 open, -1 closed. */
    public static int status;

    /** The combine_type of a combined pay in progress, "" when none. */
    private static String combineType = "";

    public static void setStatus(int newStatus) {
        status = newStatus;
    }

    public static void setCombineType(String type) {
        combineType = type == null ? "" : type;
    }

    public static String combineType() {
        return combineType;
    }

    /** A combined pay (balance or income plus a card) is in progress. */
    public static boolean isCombinePay() {
        return !TextUtils.isEmpty(combineType);
    }

    /** Sets the chosen method (null clears it, e.g. before a new checkout answer is kept). */
    public static void setSelectedPayType(PaymentMethodInfo method) {
        instance.selectedPaymentMethod = method;
    }

    public static PaymentMethodInfo paymentMethodInfo() {
        return instance.selectedPaymentMethod;
    }

    /** The chosen method's type (balance, quickpay, creditpay...), "" before a choice. */
    public static String method() {
        PaymentMethodInfo method = instance.selectedPaymentMethod;
        return method == null || method.paymentType == null ? "" : method.paymentType;
    }

    /** The chosen card's type ("1" debit, "2" credit), "" when no card is chosen. */
    public static String bankType() {
        PaymentMethodInfo method = instance.selectedPaymentMethod;
        if (method == null || method.card == null || method.card.card_type == null) {
            return "";
        }
        return method.card.card_type;
    }

    /** The chosen card's bank, "" when no card is chosen. */
    public static String bankName() {
        PaymentMethodInfo method = instance.selectedPaymentMethod;
        return method == null || method.front_bank_code_name == null ? "" : method.front_bank_code_name;
    }

    /** The wallet's own pay type of the checkout answer; an empty one before the checkout. */
    public static PayTypeItemInfo getCashDeskData() {
        PayTypeItemInfo info = getPayTypeItemInfo();
        return info != null ? info : new PayTypeItemInfo();
    }

    /** Ends the session: drops its answers, choices and flags (the open activities stay listed). */
    public static void clear() {
        checkoutResponseBean = null;
        tradeConfirmResponseBean = null;
        tradeQueryBean = null;
        instance.selectedPaymentMethod = null;
        instance.appId = "";
        instance.appName = "";
        instance.isDyBrandEnabled = false;
        instance.isPaying = false;
        instance.submitted = false;
        instance.bindCardInfo = "";
        instance.pendingJson = null;
        combineType = "";
        activeType = null;
        creditActivateResultCode = "";
        unionPayEnabled = true;
        riskFlag = false;
        recentCardNos = null;
        recentPayTypes = null;
        recentItems = null;
        historyItems = null;
        insufficientCardNos.clear();
        lastInsufficientCardNo = "";
        signAndPayConfig = new SignAndPayConfig();
        config = new Config();
    }

    /** The cashier's settings of one launch. */
    public static class Config {
        /** A pay whose loading page is still up when the cashier opens; showLoading shows it. */
        public boolean isLoadingPending;
        public boolean isShowLoading;

        /** The host's screen orientation type (0 portrait, 1/-1 landscape, 2/3 follow the screen). */
        public int getOrientation() {
            return baseConfig != null ? baseConfig.screenOrientationType : 0;
        }

        public String getMerchantId() {
            return baseConfig != null ? baseConfig.merchantId : "";
        }
    }

    /** What the outer app's authorize page hands the cashier. */
    public static class OuterAuthorizeInfo {
        public String title = "";
    }

    /**
     * Whether the launch signs a withholding agreement as it pays, and for an outer app (another
     * app that opened the cashier) that app's aid.
     */
    public static class SignAndPayConfig {
        private boolean signAndPay;
        public boolean isOuterApp;
        public String outerAid = "";

        public boolean isSignAndPay() {
            return signAndPay;
        }

        public void setSignAndPay(boolean signAndPay) {
            this.signAndPay = signAndPay;
        }
    }
}
