package com.android.ttcjpaysdk.base.service;

import android.support.v4.app.Fragment;

/**
 * The QR-code pay module: its page shows a code another device scans to pay the order.
 */
public interface ICJPayIntegratedQrCodeService extends ICJPayService {
    void setCallBack(ICJPayIntegratedQrCodeServiceCallback callback);

    /** The QR-code page, or null when the module has none. */
    Fragment getFragment();

    /** The exit animation of the page (0 none, 1 slide down, 2 slide right). */
    void setOutAnim(int anim);

    void release();
}
