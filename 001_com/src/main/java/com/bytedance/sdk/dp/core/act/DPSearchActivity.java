/*
 * Opens a search-result page in the browser screen and reports how long it stayed visible each
 * time it pauses. go() packs a url and tracking values into intent extras, initData() copies them
 * back into fields before handing off to the parent, and onResume()/onPause() bracket each visible
 * stretch. Each pause sends one "stay_search_result" event built from those fields and the
 * measured duration, so initData() must run before the first pause for the event to carry real
 * values.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Intent;
import android.os.SystemClock;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.alralin.nounsdk.noun_lite.R;

import java.io.Serializable;
import java.util.Map;

@Deprecated
public class DPSearchActivity extends DPBrowserActivity {

    private static final String TAG = "DPSearchActivity";

    private static final String BUNDLE_KEY_CATEGORY = "category";
    private static final String BUNDLE_KEY_ENTER_FROM = "enter_from";
    private static final String BUNDLE_KEY_GROUP_ID = "group_id";
    private static final String BUNDLE_KEY_WORDS_CONTENT = "words_content";
    private static final String BUNDLE_KEY_GROUP_TYPE = "group_type";
    private static final String BUNDLE_KEY_SCENE = "scene";
    private static final String BUNDLE_KEY_CATEGORY_NAME = "category_name";
    private static final String BUNDLE_KEY_SCENE_TYPE = "scene_type";
    private static final String BUNDLE_KEY_COMPONENT_TYPE = "component_type";
    private static final String BUNDLE_KEY_COMMON_PARAMS = "common_params";

    private String mCategory;
    private String mEnterFrom;
    private long mGroupId;
    private String mWordsContent;
    private String mGroupType;
    private String mScene;
    private String mCategoryName;
    private String mSceneType;
    private String mComponentType;
    private Map<String, Object> mCommonParams;

    private long mStartTime;

    public static void go(String url,
                          String category,
                          String enterFrom,
                          long groupId,
                          String wordsContent,
                          String groupType,
                          String scene,
                          String categoryName,
                          String sceneType,
                          String componentType,
                          Map<String, Object> commonParams) {
        Intent intent = new Intent(InnerManager.getContext(), DPSearchActivity.class);
        // Android requires this flag when an activity is started from a context that is not itself
        // an Activity, and the context here comes from InnerManager rather than a caller's screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_url", url);
        intent.putExtra(BUNDLE_KEY_CATEGORY, category);
        intent.putExtra(BUNDLE_KEY_ENTER_FROM, enterFrom);
        intent.putExtra(BUNDLE_KEY_GROUP_ID, groupId);
        intent.putExtra(BUNDLE_KEY_WORDS_CONTENT, wordsContent);
        intent.putExtra(BUNDLE_KEY_GROUP_TYPE, groupType);
        intent.putExtra(BUNDLE_KEY_SCENE, scene);
        intent.putExtra(BUNDLE_KEY_CATEGORY_NAME, categoryName);
        intent.putExtra(BUNDLE_KEY_SCENE_TYPE, sceneType);
        intent.putExtra(BUNDLE_KEY_COMPONENT_TYPE, componentType);
        // A null map passes this cast, but a non-null map must implement Serializable or a
        // ClassCastException is thrown before the activity starts.
        intent.putExtra(BUNDLE_KEY_COMMON_PARAMS, (Serializable) commonParams);
        InnerManager.getContext().startActivity(intent);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_act_search;
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        // Returns false without reading any extras or calling the parent's initData(), so every
        // field keeps its default.
        if (intent == null) {
            LG.d(TAG, "initData error: intent=null");
            return false;
        }
        mCategory = intent.getStringExtra(BUNDLE_KEY_CATEGORY);
        mEnterFrom = intent.getStringExtra(BUNDLE_KEY_ENTER_FROM);
        // go() always writes this extra, so -1 only appears when the activity is launched by some
        // other intent.
        mGroupId = intent.getLongExtra(BUNDLE_KEY_GROUP_ID, -1L);
        mWordsContent = intent.getStringExtra(BUNDLE_KEY_WORDS_CONTENT);
        mGroupType = intent.getStringExtra(BUNDLE_KEY_GROUP_TYPE);
        mScene = intent.getStringExtra(BUNDLE_KEY_SCENE);
        mCategoryName = intent.getStringExtra(BUNDLE_KEY_CATEGORY_NAME);
        mSceneType = intent.getStringExtra(BUNDLE_KEY_SCENE_TYPE);
        mComponentType = intent.getStringExtra(BUNDLE_KEY_COMPONENT_TYPE);
        // Unchecked cast of whatever was stored; the result is null when go() was given a null map
        // or the extra is absent.
        mCommonParams = (Map<String, Object>) intent.getSerializableExtra(BUNDLE_KEY_COMMON_PARAMS);
        // The fields are filled first, so they are already set whatever the parent's initData()
        // does or returns.
        return super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // elapsedRealtime() is monotonic and does not move when the wall clock is changed, so the
        // measured stay cannot go negative from clock edits.
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        long stayDura = 0;
        // A start time of 0 means no resume since the last pause, and the duration is then
        // reported as 0. Example: resume at 10000 ms and pause at 13500 ms gives a duration of
        // 3500.
        if (mStartTime > 0) {
            stayDura = SystemClock.elapsedRealtime() - mStartTime;
        }
        // Sent on every pause, including a zero-duration one; fields left null by a missing extra
        // are passed through as they are.
        BLogAgent.build(mCategory, "stay_search_result", mScene, mCommonParams)
                .putLong("group_id", mGroupId)
                .putString("category_name", mCategoryName)
                .putString("enter_from", mEnterFrom)
                .putLong("duration", stayDura)
                .putString("words_content", mWordsContent)
                .putString("group_type", mGroupType)
                .putString("scene_type", mSceneType)
                .putString("component_type", mComponentType)
                .send();
        // Clearing the start time stops a second pause with no resume in between from counting the
        // same stretch twice.
        mStartTime = 0;
    }
}
