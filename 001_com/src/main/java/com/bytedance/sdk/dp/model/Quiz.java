/*
 * Holds a question's option texts and int answer fields. The answer, last answer and cap all start
 * at -1 until set.
 */
package com.bytedance.sdk.dp.model;

import java.util.ArrayList;
import java.util.List;

public class Quiz {

    private List<String> mOptions = new ArrayList<>();
    private int mAnswer = -1;
    private int mLastAnswer = -1;
    private int mCap = -1;

    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        this.mOptions = options;
    }

    public int getAnswer() {
        return mAnswer;
    }

    public void setAnswer(int answer) {
        this.mAnswer = answer;
    }

    public int getLastAnswer() {
        return mLastAnswer;
    }

    public void setLastAnswer(int lastAnswer) {
        this.mLastAnswer = lastAnswer;
    }

    public int getCap() {
        return mCap;
    }

    public void setCap(int cap) {
        this.mCap = cap;
    }

    /**
     * True only when the answer is a valid index into the options. With three options, answers 0
     * to 2 pass, while the default -1 or 3 fail.
     */
    public boolean isLegal() {
        return !mOptions.isEmpty() && mAnswer >= 0 && mAnswer < mOptions.size();
    }
}
