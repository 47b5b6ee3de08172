/*
 * Declares a speed predictor that is fed loaded-size and time pairs, record objects or record
 * strings with integer configs, and is then queried for predictions, mean, variance, top hosts and
 * results.
 */
package com.bytedance.vcloud.networkpredictor;

import java.util.ArrayList;
import java.util.Map;

public interface ISpeedPredictor {
    void update(long loadedSize, long timeMillis);
    void update(ISpeedRecordOld record, Map<String, Integer> configs);
    void update(String recordInfo, Map<String, Integer> configs);
    public float getSpeedPrediction(int index);
    public float getMeanSpeed();
    public float getSpeedVariance();

    public ArrayList<String> getTopHosts(int top_count);
    public SpeedPredictorResultCollection getResults();
    public SpeedPredictorResultCollection getDetailedResults();
}
