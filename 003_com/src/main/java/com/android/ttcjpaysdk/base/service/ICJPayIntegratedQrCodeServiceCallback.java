package com.android.ttcjpaysdk.base.service;

/**
 * What the QR-code page asks of the cashier: show the result, or close everything.
 */
public interface ICJPayIntegratedQrCodeServiceCallback {
    void gotoCompleteFragment();

    void closeAll();
}
