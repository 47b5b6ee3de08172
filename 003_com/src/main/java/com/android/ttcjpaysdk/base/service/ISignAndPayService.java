package com.android.ttcjpaysdk.base.service;

import android.support.v4.app.Fragment;

/**
 * The sign-and-pay module: one page that signs a withholding agreement and pays the order.
 */
public interface ISignAndPayService extends ICJPayService {
    /** The sign-and-pay page, or null when the module has none. */
    Fragment getFragment(ISignAndPayCallback callback);

    boolean isSignAndPayFragment(Fragment fragment);

    /** Lets the sign-and-pay page take the back key; true when it did. */
    boolean interceptBackPressed(Fragment fragment);

    void release();
}
