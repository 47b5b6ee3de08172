/*
 * Collects the widget parameters used to open an author page and resolves shared settings from
 * whichever source was set. Instances come from build() and are filled through chained setters.
 * Each getter checks the draw params first, then the grid params, and for some values the user
 * profile param, so when several are set the first in that order wins.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;

public class AuthorParams {

    public String mClickType;
    public int mFrom;
    public DPWidgetUserProfileParam mUserProfileParam;
    public DPWidgetDrawParams mDrawParams;
    public DPWidgetGridParams mGridParams;

    public static AuthorParams build() {
        return new AuthorParams();
    }

    /**
     * Defaults that hold unless the setters change them: mFrom is 1 and mClickType is "others".
     */
    private AuthorParams() {
        mFrom = 1;
        mClickType = "others";
    }

    public AuthorParams setUserProfileParam(DPWidgetUserProfileParam userProfileParam) {
        mUserProfileParam = userProfileParam;
        return this;
    }

    public AuthorParams setDrawParams(DPWidgetDrawParams drawParams) {
        mDrawParams = drawParams;
        return this;
    }

    public AuthorParams setGridParams(DPWidgetGridParams gridParams) {
        mGridParams = gridParams;
        return this;
    }

    public AuthorParams setFrom(int from) {
        mFrom = from;
        return this;
    }

    public AuthorParams setClickType(String clickType) {
        mClickType = clickType;
        return this;
    }

    /**
     * Returns null when neither draw nor grid params are set; a user profile param alone gives no
     * ad code id, and the same holds for the native ad code id and the ad listener.
     */
    public String getDrawAdCodeId() {
        if (mDrawParams != null) {
            return mDrawParams.mAdCodeId;
        } else if (mGridParams != null) {
            return mGridParams.mDrawAdCodeId;
        }
        return null;
    }

    public String getDrawNativeAdCodeId() {
        if (mDrawParams != null) {
            return mDrawParams.mNativeAdCodeId;
        } else if (mGridParams != null) {
            return mGridParams.mDrawNativeAdCodeId;
        }
        return null;
    }

    /**
     * Unlike the ad getters, this one, getThirdScene and isDisableLuckView fall back to the user
     * profile param as a third source before giving null or false.
     */
    public IDPDrawListener getDrawListener() {
        if (mDrawParams != null) {
            return mDrawParams.mListener;
        } else if (mGridParams != null) {
            return mGridParams.mListener;
        } else if (mUserProfileParam != null){
            return mUserProfileParam.mIDPDrawListener;
        }
        return null;
    }

    /**
     * Only draw params carry this flag; with grid or profile params alone the result is false.
     */
    public boolean getIsHideFollow() {
        if (mDrawParams != null) {
            return mDrawParams.mIsHideFollow;
        } else {
            return false;
        }
    }

    public IDPAdListener getAdListener() {
        if (mDrawParams != null) {
            return mDrawParams.mAdListener;
        } else if (mGridParams != null) {
            return mGridParams.mAdListener;
        }
        return null;
    }

    public String getThirdScene() {
        if (mDrawParams != null) {
            return mDrawParams.mScene;
        } else if (mGridParams != null) {
            return mGridParams.mScene;
        } else if (mUserProfileParam != null){
            return mUserProfileParam.mScene;
        }
        return null;
    }

    public boolean isDisableLuckView() {
        if (mDrawParams != null) {
            return mDrawParams.mDisableLuckView;
        } else if (mGridParams != null) {
            return mGridParams.mDisableLuckView;
        } else if (mUserProfileParam != null) {
            return mUserProfileParam.mDisableLuckView;
        }
        return false;
    }
}
