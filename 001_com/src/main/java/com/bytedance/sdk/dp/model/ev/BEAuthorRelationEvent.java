/*
 * Bus event carrying an author id and whether that author is blocked.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

public class BEAuthorRelationEvent extends BusEvent {

    public String mAuthorId;
    public boolean mIsBlocked;
}
