/*
 * Fetches the current user's info through `ConfigApi` and exposes it as an `IDPUserProfile`. Until
 * `loadUserProfile` succeeds, `getUserProfile` returns a placeholder whose getters return null.
 * The outcome is reported to the factory callback given at construction. The element supplies no
 * view.
 */
package com.bytedance.sdk.dp.proguard.profile;

import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.IDPUserProfile;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.host.core.base.DefaultElement;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.api.ConfigApi;
import com.bytedance.sdk.dp.proguard.response.ChannelResult;

public class UserProfileWidget extends DefaultElement {

    /**
     * May be null; each use checks before calling it.
     */
    private final IDPWidgetFactory.Callback callback;
    public UserProfileWidget(IDPWidgetFactory.Callback callback) {
        this.callback = callback;
    }

    @Override
    public IDPUserProfile getUserProfile() {
        // Returns the placeholder until a successful load replaces it, after which it returns the
        // latest loaded profile.
        return userProfile;
    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * Each call sends a new request, and each successful response replaces `userProfile`.
     */
    public void loadUserProfile() {
        ConfigApi.requestUserInfo(new ResponseCallback<ChannelResult>() {

            @Override
            public void onSuccess(final ChannelResult result) {
                if (result != null && result.isSuccess()) {
                    // The getters read from the captured `result` on every call rather than
                    // copying its values.
                    userProfile = new IDPUserProfile() {
                        @Override
                        public String getAvatar() {
                            return result.getAvatarUrl();
                        }

                        @Override
                        public String getName() {
                            return result.getName();
                        }

                        @Override
                        public String getCover() {
                            return result.getCover();
                        }
                    };
                    if (callback != null) {
                        // `userProfile` is assigned before this call, so the callback already sees
                        // the new profile through `getUserProfile`.
                        callback.onSuccess(UserProfileWidget.this);
                    }
                } else {
                    if (callback != null) {
                        // A null result or a result that reports failure gives code -1 with "parse
                        // error", and the previous profile is kept.
                        callback.onError(-1, "parse error");
                    }
                }
            }

            @Override
            public void onError(int code, String message, @Nullable ChannelResult data) {
                if (callback != null) {
                    // Passes the request's code and message on; the `data` argument is not
                    // forwarded.
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * The field initializer runs before the constructor body, so `getUserProfile` never returns
     * null before a load.
     */
    private IDPUserProfile userProfile = new IDPUserProfile() {
        @Override
        public String getAvatar() {
            return null;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getCover() {
            return null;
        }
    };
}
