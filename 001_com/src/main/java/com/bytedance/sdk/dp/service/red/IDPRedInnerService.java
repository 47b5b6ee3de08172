/*
 * The contract for the red service: state queries, init and user-info notification, plus factories
 * for the draw view and the task fragment.
 */
package com.bytedance.sdk.dp.service.red;

import android.content.Context;

public interface IDPRedInnerService {

    boolean isEnable();

    boolean hasLuck();

    boolean hasEMPower();

    boolean isReady();

    boolean isAlralinInitEmpower();

    void init();

    void notifyUserInfo();

    IRedView getDrawView(Context context);

    IRedFrag getTaskFragment();
}
