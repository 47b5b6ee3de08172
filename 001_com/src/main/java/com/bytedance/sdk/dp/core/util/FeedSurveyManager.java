package com.bytedance.sdk.dp.core.util;

import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the user told the survey: the labels the host set about the user (age, gender), and the
 * answer chosen for each video's quiz.
 */
public class FeedSurveyManager {
    private static final String TAG = "FeedSurveyManager";
    private final Map<String, Object> mClient = new LinkedHashMap<>();
    private final Map<Long, Integer> mAnswers = new LinkedHashMap<>();

    private FeedSurveyManager() {
    }

    public static FeedSurveyManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final FeedSurveyManager INSTANCE = new FeedSurveyManager();
    }

    public synchronized void putClient(String key, Object value) {
        mClient.put(key, value);
    }

    public synchronized void put(long groupId, int answer) {
        mAnswers.put(groupId, answer);
    }

    public synchronized Integer getAnswer(long groupId) {
        return mAnswers.get(groupId);
    }

    /**
     * The client labels as a JSON object, e.g. {"age":2,"gender":1}.
     */
    public synchronized String getCliQExtraString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : mClient.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (Throwable e) {
            LG.e(TAG, "client extra", e);
        }
        return json.toString();
    }
}
