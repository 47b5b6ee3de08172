/*
 * Fetches the user's home-page profile through HomePageUserProfileApi and exposes it as an
 * IDPUserProfile; the element has no view of its own. Calling load() starts the request, and the
 * result is reported to the optional callback. A non-null, ok response replaces the stored profile
 * before success is reported; any other outcome reports an error and keeps the old profile. Until
 * then, getUserProfile returns a placeholder whose getters all return null, so callers never
 * receive a null profile.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.IDPUserProfile;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.api.req.HomePageUserProfileApi;
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.net.api.IApiCallback;

public class UserProfileElement extends ElementProxy {

    /**
     * May be null; every report in load() checks it first, so a request without a listener still
     * updates the profile.
     */
    private final IDPWidgetFactory.Callback mCallback;

    public UserProfileElement(IDPWidgetFactory.Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public IDPUserProfile getUserProfile() {
        return mUserProfile;
    }

    @Override
    public View getView() {
        // There is no view, so widget code that needs a view must not expect one from this
        // element.
        return null;
    }

    public void load() {
        // The request is asynchronous; getUserProfile keeps returning the previous profile until
        // onApiSuccess swaps it.
        HomePageUserProfileApi.getUserProfile(new IApiCallback<UserProfileRsp>() {
            @Override
            public void onApiSuccess(final UserProfileRsp data) {
                // A response that arrives but is null or not ok is reported as code -1 with a
                // fixed message, separate from transport failures.
                if (data != null && data.isOk()) {
                    // The getters read the response object on each call rather than copying its
                    // fields.
                    mUserProfile = new IDPUserProfile() {
                        @Override
                        public String getAvatar() {
                            return data.getAvator();
                        }

                        @Override
                        public String getName() {
                            return data.getName();
                        }

                        @Override
                        public String getCover() {
                            return data.getBg_pic();
                        }
                    };
                    if (mCallback != null) {
                        mCallback.onSuccess(UserProfileElement.this);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(-1, "parse error");
                    }
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable UserProfileRsp data) {
                if (mCallback != null) {
                    mCallback.onError(code, msg);
                }
            }
        });
    }

    /**
     * The field initializer runs before the constructor body, so this placeholder is in place from
     * construction on.
     */
    private IDPUserProfile mUserProfile = new IDPUserProfile() {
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
