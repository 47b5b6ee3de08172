package com.bytedance.sdk.dp.service.red;

import android.content.Context;

/**
 * No-op implementation: every query reports false, init and notifyUserInfo do nothing, and both
 * view getters return null, so callers must null-check.
 */
public class DefaultDPRedService implements IDPRedInnerService {

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public boolean hasLuck() {
        return false;
    }

    @Override
    public boolean hasEMPower() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isAlralinInitEmpower() {
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void notifyUserInfo() {

    }

    @Override
    public IRedView getDrawView(Context context) {
        return null;
    }

    @Override
    public IRedFrag getTaskFragment() {
        return null;
    }

}
