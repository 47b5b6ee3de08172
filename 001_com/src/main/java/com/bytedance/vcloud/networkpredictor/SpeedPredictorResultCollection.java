package com.bytedance.vcloud.networkpredictor;

/**
 * Results a speed predictor hands back from getResults and getDetailedResults.
 */
public class SpeedPredictorResultCollection {
}
