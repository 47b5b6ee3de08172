/*
 * Declares the UI pieces an implementation provides: nullable getters for invite code, profit
 * remind and pop-up dialogs built for an Activity, and plain, reward and ToastContent toasts. It
 * also covers image loading with an error drawable and a loading indicator. dismissLoading takes
 * no arguments, so the implementation keeps whatever it needs from the preceding showLoading call.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney;
import com.bytedance.ug.sdk.luckycat.api.model.ToastContent;
import com.bytedance.ug.sdk.luckycat.api.view.IInviteCodeDialog;
import com.bytedance.ug.sdk.luckycat.api.view.IPopUpInfoDialog;
import com.bytedance.ug.sdk.luckycat.api.view.IProfitRemindDialog;

public interface ILuckyCatUIConfig {

    @Nullable
    IInviteCodeDialog getInviteCodeDialog(Activity activity);

    @Nullable
    IProfitRemindDialog getProfitRemindDialog(Activity activity);

    @Nullable
    IPopUpInfoDialog getPopUpDialog(Activity activity);

    @Nullable
    void showToast(Context context, String message);

    @Nullable
    void showRewardToast(Context context, RewardMoney gold, String type);

    void showLuckyCatToast(Context context, ToastContent type);

    void loadImage(String imageUrl, ImageView imageView, Drawable errorDrawableId);

    void showLoading(Activity activity, String loadingText);

    void dismissLoading();

}
