// Stand-in for the second wallet's app SDK (outside sign-in service): no wallet app is here, so every
// account authorization ends with the SDK's own "cancelled by the user" status and no auth code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    /** The wallet SDK's result status for an authorization the user left. */
    public static final String RESULT_CANCELLED = "6001";

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers in the SDK's map form: resultStatus, memo and result. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_CANCELLED);
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}
