/*
 * Keeps the access token and its user fields in memory and in the SP.token() store, and decides at
 * startup whether the stored token can be used or a new one must be fetched. init queues a
 * listener, loads the stored values and then either reports success at once or calls update, which
 * goes through RegisterApi.register. A successful register is saved by saveToken. Each queued
 * listener is then told the result once, and the queue is emptied. Getters read the in-memory
 * fields, and getToken falls back to the store.
 */
package com.bytedance.sdk.dp.net.token;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.api.TokenRsp;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.SPUtils;

import java.util.ArrayList;
import java.util.Locale;

public class TokenHelper {
    private static final String TAG = "TokenHelper";

    /**
     * saveToken writes and init reads the token, the expiry time in milliseconds, the user id, the
     * user type and the device id under these keys.
     */
    private static final String KEY_TOKEN = "tk";
    private static final String KEY_TIME = "ti";
    private static final String KEY_UID = "uid";
    private static final String KEY_UT = "ut";
    private static final String KEY_DID = "did";

    /**
     * 604,800,000 ms fits in an int, and it is subtracted from the stored expiry, which is a long.
     */
    private static final int TIME_7_DAYS = 1000 * 60 * 60 * 24 * 7;
    /**
     * A register failure with code 1 is retried this many times before listeners get false.
     */
    private static final int MAX_RETRY_WHEN_ERR1 = 1;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile TokenHelper sInstance;
    private SPUtils mSPUtils;
    private String mToken;
    private long mTime;
    private String mUserId;
    private int mUserType;
    /**
     * Holds the listeners waiting for the next result. init adds one per call, and onTokenResult
     * clears them all after notifying.
     */
    private ArrayList<OnTokenResultListener> listeners = new ArrayList<>();
    /**
     * Counts retries for code 1. Only init resets it, so a direct call to update shares the count.
     */
    private int mCurrentRetry = 0;
    /**
     * True when the last init went to the server, false when it used the stored token.
     */
    private boolean getTokenFromServer = false;

    public static TokenHelper getInstance() {
        if (sInstance == null) {
            synchronized (TokenHelper.class) {
                if (sInstance == null) {
                    sInstance = new TokenHelper();
                }
            }
        }
        return sInstance;
    }

    private TokenHelper() {
        mSPUtils = SP.token();
    }

    /**
     * The listener is queued before any branch, so it is notified even when the stored token is
     * accepted at once.
     */
    public void init(OnTokenResultListener onTokenResultListener) {
        listeners.add(onTokenResultListener);
        mCurrentRetry = 0;
        String tk = mSPUtils.getString(KEY_TOKEN, null);
        long ti = mSPUtils.getLong(KEY_TIME, 0L);
        mUserId = mSPUtils.getString(KEY_UID);
        mUserType = mSPUtils.getInt(KEY_UT);
        String did = mSPUtils.getString(KEY_DID);
        // A stored token is loaded into memory only while it has not expired; an expired one
        // leaves mToken as it was.
        if (!TextUtils.isEmpty(tk) && ti >= System.currentTimeMillis()) {
            mToken = tk;
            mTime = ti;
        }

        // Refreshes when no token is stored or when expiry is within 7 days. For ti = now + 3
        // days, ti - 7 days = now - 4 days, which is <= now, so update runs. For ti = now + 10
        // days, control moves on to the device id check.
        if (TextUtils.isEmpty(tk) || ti - TIME_7_DAYS <= System.currentTimeMillis()) {
            getTokenFromServer = true;
            update();
        } else if (did == null || did.startsWith("ouid_") || did.startsWith("uuid_")) {
            // 没有设备id，或设备id无效，需更新token
            getTokenFromServer = true;
            update();
        } else {
            LG.d(TAG, "token success from local");
            getTokenFromServer = false;
            // Here the token is non-empty, more than 7 days from expiry and tied to a stored did,
            // so listeners get true without a network call.
            onTokenResult(true);
        }
    }


    /**
     * Calls each queued listener with the same result, then clears the queue so a later result
     * does not call them again.
     */
    private void onTokenResult(boolean result) {
        for (OnTokenResultListener listener : listeners) {
            listener.onTokenResult(result);
        }
        listeners.clear();
    }

    /**
     * 获取服务器token
     */
    public void update() {
        // Each call sends a new register request. On success the token is saved before notifying,
        // so listeners that call getToken see the new value.
        RegisterApi.register(new IApiCallback<TokenRsp>() {
            @Override
            public void onApiSuccess(TokenRsp response) {
                LG.d(TAG, "token success from server");
                saveToken(response);
                onTokenResult(true);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable TokenRsp errResponse) {
                LG.d(TAG, "token failure: " + code + ", " + msg);
                // Only code 1 is retried, and only while mCurrentRetry is below 1, so each init
                // allows at most one extra request. For example, code 1 twice in a row gives one
                // retry, then false.
                if (code == 1 && mCurrentRetry < MAX_RETRY_WHEN_ERR1) {
                    mCurrentRetry++;
                    update();
                    return;
                }
                onTokenResult(false);
            }
        });
    }

    /**
     * token 本地存储
     */
    public void saveToken(TokenRsp rsp) {
        // A null response leaves memory and the store unchanged.
        if (rsp == null) {
            return;
        }
        Token token = rsp.getData();
        mToken = token.getToken();
        // expires_in is treated as seconds, scaled to milliseconds and added to the current time,
        // e.g. 7200 gives now + 7,200,000. The long literal keeps the product in long arithmetic.
        mTime = System.currentTimeMillis() + token.getExpire() * 1000L;
        mUserId = token.getUserId();
        mUserType = token.getUserType();
        mSPUtils.put(KEY_TOKEN, mToken);
        mSPUtils.put(KEY_TIME, mTime);
        mSPUtils.put(KEY_UID, mUserId);
        mSPUtils.put(KEY_UT, mUserType);
        // Stores the did that RegisterApi set on the response. init later checks this value for a
        // missing id or an "ouid_"/"uuid_" prefix.
        mSPUtils.put(KEY_DID, rsp.getDid());
    }

    /**
     * @return 本地保存的token
     */
    public String getToken() {
        // An empty in-memory token is reloaded from the store, and the stored expiry time is not
        // checked here.
        if (TextUtils.isEmpty(mToken)) {
            mToken = mSPUtils.getString(KEY_TOKEN, null);
        }
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUtUid() {
        // Joins user type and id with an underscore, e.g. type 2 and id "42" give "2_42"; a null
        // id prints as "null".
        return String.format(Locale.getDefault(), "%s_%s", mUserType, mUserId);
    }

    public int getUserType() {
        return mUserType;
    }

    public boolean isGetTokenFromServer() {
        return getTokenFromServer;
    }
}
