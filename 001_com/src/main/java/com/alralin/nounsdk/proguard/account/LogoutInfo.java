/*
 * Carries the details of one logout and maps a textual logout reason to an integer code.
 */
package com.alralin.nounsdk.proguard.account;

import android.text.TextUtils;

public class LogoutInfo {
    /**
     * Fixed at construction, while the other fields stay mutable and are set afterwards.
     */
    public final int type;
    public int status;
    public int retryCount;
    public boolean forced;
    public String message;
    public LogoutInfo(int type) {
        this.type = type;
    }

    /**
     * A null or empty reason gives 0, the same as "user_logout"; any other unlisted non-empty
     * reason, e.g. "other", gives 3.
     */
    public static int parseReason(String reason) {
        if (TextUtils.isEmpty(reason)) {
            return 0;
        }

        switch (reason) {
            case "user_logout":
                return 0;
            case "sdk_expired_logout":
                return 1;
            case "cancel_account_logout":
                return 2;
            case "frontier":
                return 4;
            }

        // any other non-empty reason
        return 3;
    }
}
