package com.bytedance.alralin.reward.core.redpackage.pendant;

/**
 * 展示 tips
 */
public interface PendantTipsView {
    /**
     * AlralinRedView forwards both values unchanged to its pendant. RedViewImpl ignores them.
     */
    public void showTips(String content, long stayTime);

    public void hideTips();
}
