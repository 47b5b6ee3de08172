/*
 * AlralinRedView calls it with the pendant's click flag and style unchanged.
 */
package com.bytedance.alralin.reward.core.redpackage.pendant;

public interface PendantFloatClickListener {
    void onFloatClick(boolean isIntercepted, String goStyle);
}
