package com.bytedance.sdk.dp.model;

import java.util.List;

/**
 * A survey question shown on a video: the question, its options and the chosen answer (-1 none).
 */
public class FeedSurvey {
    private String mQuestion;
    private List<String> mOptions;
    private int mAnswer = -1;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        mQuestion = question;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        mOptions = options;
    }

    public int getAnswer() {
        return mAnswer;
    }

    public void setAnswer(int answer) {
        mAnswer = answer;
    }

    /**
     * A survey can be shown when it has a question and at least two options.
     */
    public boolean isLegal() {
        return mQuestion != null && !mQuestion.isEmpty() && mOptions != null && mOptions.size() >= 2;
    }
}
