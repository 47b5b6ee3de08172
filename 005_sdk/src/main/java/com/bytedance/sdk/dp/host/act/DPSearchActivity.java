/*
 * Search-result browser page. It reads tracking fields from the launch Intent and, on each pause,
 * logs a stay_search_result event with how long the page was in the foreground.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.os.SystemClock;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.log.EventLogBuilder;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

@Deprecated
public class DPSearchActivity extends DPBrowserActivity{

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_search;
    }

    /**
     * Returns false when there is no Intent. Otherwise the fields are filled before the parent's
     * initData runs, and that method's result is returned. Missing extras leave the strings null
     * and the group id at -1.
     */
    @Override
    protected boolean initData() {
        Intent params = getIntent();
        if (params == null) {
            LG.d("DPSearchActivity", "initData error: intent=null");
            return false;
        }
        //初始化统计相关必要字段
        category = params.getStringExtra("category");
        enterFrom = params.getStringExtra("enter_from");
        groupId = params.getLongExtra("group_id", -1);
        wordsContent = params.getStringExtra("words_content");
        groupType = params.getStringExtra("group_type");
        scene = params.getStringExtra("scene");
        categoryName = params.getStringExtra("category_name");
        sceneType = params.getStringExtra("scene_type");
        componentType = params.getStringExtra("component_type");
        commonParams = (Map<String, Object>) params.getSerializableExtra("common_params");

        return super.initData();
    }

    private String category;
    private String enterFrom;
    private long groupId;
    private String wordsContent;
    private String groupType;
    private String scene;
    private String categoryName;
    private String sceneType;
    private String componentType;
    private Map<String, Object> commonParams;

    /**
     * elapsedRealtime at the last resume; reset to 0 on pause, so a pause with no resume before it
     * logs a duration of 0.
     */
    private long lastResumeTime;

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: resumed at 10000 ms and paused at 13500 ms gives a duration of 3500 ms.
        long duration = 0;
        if (lastResumeTime > 0) {
            duration = SystemClock.elapsedRealtime() - lastResumeTime;
        }
        EventLogBuilder.create(category, "stay_search_result", scene, commonParams)
                .put("group_id", groupId)
                .put("category_name", categoryName)
                .put("enter_from", enterFrom)
                .put("duration", duration)
                .put("words_content", wordsContent)
                .put("group_type", groupType)
                .put("scene_type", sceneType)
                .put("component_type", componentType)
                .send();
        lastResumeTime = 0;
    }
}
