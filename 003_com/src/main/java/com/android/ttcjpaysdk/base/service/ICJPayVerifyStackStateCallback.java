package com.android.ttcjpaysdk.base.service;

/**
 * The verification pages stack on the cashier's: the module asks the cashier to animate the panel
 * height, and for the height of a page it does not know.
 */
public interface ICJPayVerifyStackStateCallback {
    void performPageHeightAnimation(int unknownHeight, boolean isRemove, boolean isDoLayerAnimation,
                                    boolean isAdjustHeightSilently);

    int getUnknownFragmentHeight();
}
