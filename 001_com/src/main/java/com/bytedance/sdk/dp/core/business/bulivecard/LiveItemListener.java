package com.bytedance.sdk.dp.core.business.bulivecard;

import android.view.View;

import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;

/**
 * A live card row asks to be taken out of the list (anchor: the close button, or null to remove
 * it at once).
 */
public interface LiveItemListener {
    void onItemClose(View anchor, ItemView view, Feed data);
}
