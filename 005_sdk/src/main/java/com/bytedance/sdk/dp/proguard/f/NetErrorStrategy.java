/*
 * Counts transport errors and bad HTTP responses and fires the listener once the count and the
 * numbers of distinct URLs and hosts reach the NetConfig thresholds. onError and onResponse each
 * feed their own set of counters, but any trigger or any successful response clears both sets. The
 * focus value passed to the listener is true for the first trigger after construction or after a
 * success, and false for repeated triggers until the next success.
 */
package com.bytedance.sdk.dp.proguard.f;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.dp.proguard.b.NetConfig;
import com.bytedance.sdk.dp.proguard.g.Logger;

import java.util.HashMap;

public class NetErrorStrategy extends BaseStrategy{

    private static final String TAG = "NetErrorStrategy";

    /**
     * True until a trigger fires; a successful response sets it back to true.
     */
    private boolean focus = true;

    private int errorCount = 0;
    /**
     * These maps serve as sets: every put stores 0 and only size() is read, so a repeated URL or
     * host counts once.
     */
    private HashMap<String, Integer> errorUrls = new HashMap<>();
    private HashMap<String, Integer> errorHosts = new HashMap<>();

    private int failCount = 0;
    private HashMap<String, Integer> responseUrls = new HashMap<>();
    private HashMap<String, Integer> responseHosts = new HashMap<>();

    public NetErrorStrategy(ITNCDepend depend) {
        super(depend);
    }

    private void resetState() {
        Logger.log(TAG, "resetTNCControlState", "reset data");
        if (errorCount > 0 || failCount > 0) {
            errorCount = 0;
            errorUrls.clear();
            errorHosts.clear();

            failCount = 0;
            responseUrls.clear();
            responseHosts.clear();
        }
    }

    public void onResponse(int netCode, String originalUrl, String host, NetConfig config) {
        // Non-positive codes are ignored and leave all counters as they are.
        if (netCode <= 0) {
            return;
        }
        if (netCode < 200 || netCode >= 400) {
            failCount += 1;
            responseUrls.put(originalUrl, 0);
            responseHosts.put(host, 0);

            Logger.log(TAG, "onResponse", "net error mReqToCnt:", errorCount);

            // Example: with respErrorCount 3, respErrorUrlCount 2 and respErrorHostCount 1, three
            // failures spread over two URLs on one host trigger, but three failures on a single
            // URL do not.
            if (failCount >= config.respErrorCount && responseUrls.size() >= config.respErrorUrlCount
                    && responseHosts.size() >= config.respErrorHostCount) {
                triggerTnc();
            }

        } else { //成功
            Logger.log(TAG, "onResponse", "success");

            resetState();
            focus = true;
        }
    }

    public void onError(String originalUrl, String host, NetConfig config) {
        errorCount += 1;
        errorUrls.put(originalUrl, 0);
        errorHosts.put(host, 0);

        Logger.log(TAG, "onError", "net error  mReqToCnt:", errorCount);

        if (errorCount >= config.netErrorCount && errorUrls.size() >= config.netErrorUrlCount
                && errorHosts.size() >= config.netErrorHostCount) {
            //link error
            triggerTnc();
        }

    }

    private void triggerTnc() {
        Logger.log(TAG, "triggerTNC", "strategy trigger focus: ", focus);
        notifyListener(focus);
        resetState();
        focus = false;
    }


}
