/*
 * Opens an author page that hosts a DPAuthorFragment. go() parks the feed, user, category, scene,
 * author params and common params in static fields, then starts the activity. onCreate calls
 * initData(), which copies those statics into instance fields and clears them. Only if an author
 * id can be found does initViews() build the fragment. Because the data travels through statics
 * rather than the Intent, a second go() before the activity is created overwrites the first call's
 * values.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.bytedance.sdk.dp.core.business.buauthor.AuthorParams;
import com.bytedance.sdk.dp.core.business.buauthor.DPAuthorFragment;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.StatusBarUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Map;

public class DPAuthor2Activity extends BaseActivity {

    private static final String TAG = "DPAuthor2Activity";

    /**
     * Hand-off slots filled by go() and emptied by initData(); they hold at most one pending
     * launch at a time.
     */
    private static Feed sFeedProxy;
    private static UserInfo sUserInfo;
    private static String sCategoryProxy;
    private static String sThirdSceneProxy;
    private static AuthorParams sAuthorParams;
    private static Map<String, Object> sCommonParams;
    private Feed mFeed;
    private UserInfo mUserInfo;
    private String mAuthorId;
    private String mCategory;
    private String mThirdScene;
    private AuthorParams mAuthorParams;
    private Map<String, Object> mCommonParams;

    public static void go(Feed feed, UserInfo userInfo, String category, String thirdScene,
                          @NonNull AuthorParams authorParams, Map<String, Object> commonParams) {
        sFeedProxy = feed;
        sUserInfo = userInfo;
        sCategoryProxy = category;
        sThirdSceneProxy = thirdScene;
        sAuthorParams = authorParams;
        sCommonParams = commonParams;
        Intent intent = new Intent(InnerManager.getContext(), DPAuthor2Activity.class);
        // The start goes through InnerManager's context, which may not be an Activity; Android
        // requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InnerManager.getContext().startActivity(intent);
    }

    @Override
    protected void initWindow(@Nullable Window window) {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_act_author2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        // Without a usable author the activity closes at once and no fragment is added.
        if (!initData()) {
            LG.d(TAG, "initData error then call finish");
            finish();
            return;
        }
        initViews();
    }

    /**
     * Consumes the static hand-off and works out the author id. The feed's own user takes
     * priority: if the feed has user info, its user id becomes mAuthorId, and it fills mUserInfo
     * when none was passed. Otherwise the passed UserInfo supplies the id. Example: a null feed
     * with a userInfo whose id is "42" gives mAuthorId "42" and returns true. Both inputs null, or
     * a null or empty id, returns false.
     */
    private boolean initData() {
        mFeed = sFeedProxy;
        mUserInfo = sUserInfo;
        mCategory = sCategoryProxy;
        mThirdScene = sThirdSceneProxy;
        mAuthorParams = sAuthorParams;
        mCommonParams = sCommonParams;
        // Statics are cleared right away so each hand-off is used once and the objects are not
        // kept by the class after this screen takes them.
        sFeedProxy = null;
        sUserInfo = null;
        sCategoryProxy = null;
        sThirdSceneProxy = null;
        sAuthorParams = null;
        sCommonParams = null;

        if (mFeed != null && mFeed.getUserInfo() != null) {
            mAuthorId = mFeed.getUserInfo().getUserId();
            if (mUserInfo == null) {
                mUserInfo = mFeed.getUserInfo();
            }
        } else if (mUserInfo != null) {
            mAuthorId = mUserInfo.getUserId();
        }
        return (mFeed != null || mUserInfo != null) && !TextUtils.isEmpty(mAuthorId);
    }

    /**
     * Runs only after initData() succeeded; passes feed, user and the remaining params to a new
     * DPAuthorFragment and places its fragment into the frame.
     */
    private void initViews() {
        DPAuthorFragment fragment = new DPAuthorFragment();
        fragment.setAuthorFeed(mFeed, mUserInfo);
        fragment.setData(mAuthorParams, mCategory, mThirdScene, mCommonParams);

        replaceFragment(R.id.ttdp_author2_frame, fragment.getFragment());
    }


}
