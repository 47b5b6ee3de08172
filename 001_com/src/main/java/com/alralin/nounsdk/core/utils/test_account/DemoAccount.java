/*
 * Keeps a demo login (token and user id) in the demo_account preferences and mirrors it in the
 * static current field, which save sets and clear nulls.
 */
package com.alralin.nounsdk.core.utils.test_account;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager;

public class DemoAccount {
    private final String token;
    private final long userId;

    /**
     * Read once when the class initializes, so InnerManager must already have a context; null when
     * nothing valid is stored.
     */
    public static DemoAccount current = load(InnerManager.getContext());


    public DemoAccount(String token, long userId) {
        this.token = token;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public static void save(DemoAccount info) {
        SharedPreferences sp = InnerManager.getContext().getSharedPreferences("demo_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("token", info.token);
        edit.putLong("uid", info.userId);
        edit.apply();
        current = info;
    }

    public static void clear() {
        SharedPreferences sp = InnerManager.getContext().getSharedPreferences("demo_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Writing an empty token and uid 0 makes load treat the store as empty.
        edit.putString("token", "");
        edit.putLong("uid", 0);
        edit.apply();
        current = null;
    }

    private static DemoAccount load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("demo_account", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        long uid = sp.getLong("uid", 0);
        // An empty token or a non-positive uid counts as no account.
        if (token.isEmpty() || uid <= 0) {
            return null;
        }
        return new DemoAccount(token, uid);
    }
}
