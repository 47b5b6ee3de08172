package com.bytedance.sdk.empay.proguard.cashdesk;

import com.android.ttcjpaysdk.base.CJPayHostInfo;
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean;
import com.android.ttcjpaysdk.integrated.counter.data.PayTypeItemInfo;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo;
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean;
import com.android.ttcjpaysdk.integrated.counter.data.TypeItems;

import java.util.ArrayList;

/**
 * The state one cashier session shares between its screens, presenters and reporters. Fields are
 * static: there is one cashier at a time, and a new session replaces what the last one left.
 */
public class CashDeskHolder {

    /**
     * The session's own choices, handed to the method builders as one object.
     */
    public static CashDeskHolder instance = new CashDeskHolder();

    /**
     * The method the user has chosen in this session; null until a choice.
     */
    public PaymentMethodInfo selectedPaymentMethod;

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
}
