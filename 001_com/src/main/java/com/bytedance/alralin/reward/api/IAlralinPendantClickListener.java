/*
 * Single callback for a pendant click, given a context and an active flag.
 */
package com.bytedance.alralin.reward.api;

import android.content.Context;

public interface IAlralinPendantClickListener {

    boolean onAlralinPendantClick(Context context, boolean isActivePendant);
}
