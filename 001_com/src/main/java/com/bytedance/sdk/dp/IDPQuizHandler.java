package com.bytedance.sdk.dp;

/**
 * Given to the host with a quiz: the host reports which answer was chosen.
 */
public interface IDPQuizHandler {

    void reportResult(int result);
}
