// Stand-in for the second wallet's app SDK (outside billing service): no wallet app is here, so every
// payment ends unpaid with the SDK's own "cancelled by the user" result string (a test may set it paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The wallet SDK's result status for a payment the user left unpaid. */
    public static final String RESULT_UNPAID = "6001";

    /** The status every payment ends with: unpaid; only test code may set it to paid ("9000"). */
    public static String resultStatus = RESULT_UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String getVersion() {
        return "15.8.11";
    }

    /** Answers unpaid: the result string in the SDK's "resultStatus={..};memo={..};result={..}" form. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
