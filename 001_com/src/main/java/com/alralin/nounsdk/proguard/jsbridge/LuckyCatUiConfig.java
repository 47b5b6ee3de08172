/*
 * Renders lucky-cat UI requests with Android toasts and hands the rest to two injected helpers.
 * The three dialog getters return null, plain text goes to a standard short toast, and the reward
 * and lucky-cat toasts inflate the same custom layout, fill it and show it centred. Images load
 * through the ILuckyCatImageLoader and loading indicators go through the IUIConfig; each is
 * skipped or falls back when its helper is null.
 */
package com.alralin.nounsdk.proguard.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.alralin.reward.api.IUIConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatImageLoader;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatUIConfig;
import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney;
import com.bytedance.ug.sdk.luckycat.api.model.ToastContent;
import com.bytedance.ug.sdk.luckycat.api.view.IInviteCodeDialog;
import com.bytedance.ug.sdk.luckycat.api.view.IPopUpInfoDialog;
import com.bytedance.ug.sdk.luckycat.api.view.IProfitRemindDialog;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.alralin.nounsdk.noun_lite.R;

public class LuckyCatUiConfig implements ILuckyCatUIConfig {
    private ILuckyCatImageLoader imageLoader;
    private IUIConfig uiConfig;

    public LuckyCatUiConfig(ILuckyCatImageLoader imageLoader, IUIConfig iUIConfig) {
        this.imageLoader = imageLoader;
        this.uiConfig = iUIConfig;
    }

    /**
     * Returning null here and in the two getters below supplies no custom dialog for the activity.
     */
    @Override
    @Nullable
    public IInviteCodeDialog getInviteCodeDialog(Activity activity) {
        return null;
    }

    @Override
    @Nullable
    public IProfitRemindDialog getProfitRemindDialog(Activity activity) {
        return null;
    }

    @Override
    @Nullable
    public IPopUpInfoDialog getPopUpDialog(Activity activity) {
        return null;
    }

    @Override
    public void showToast(Context context, String message) {
        // A null context or a null or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRewardToast(Context context, RewardMoney rewardMoney, String customText) {
        Logger.d("LuckyCatUiConfig", "showRewardToast");
        if (context == null) {
            Logger.d("LuckyCatUiConfig", "context is null");
            return;
        }
        if (rewardMoney == null) {
            Logger.d("LuckyCatUiConfig", "reward is null");
            return;
        }
        // Empty content falls back to a default resource string. The format resource is filled
        // with content, amount and coin unit in that order, so its placeholders must take a
        // string, an int and a string.
        String money = rewardMoney.getContent();
        if (TextUtils.isEmpty(money)) {
            money = context.getString(R.string.reward_luckycat_award_toast_content);
        }
        int rewardNum = rewardMoney.getAmount();
        String unit = context.getString(R.string.reward_luckycat_award_coin);
        String toastStr = String.format(context.getString(R.string.reward_luckycat_award_toast_string), money, rewardNum, unit);
        // A non-empty customText replaces the formatted text entirely. For example, amount 50 with empty
        // content uses the default content string in the formatted text.
        if (!TextUtils.isEmpty(customText)) {
            toastStr = customText;
        }
        // The view is inflated with a null parent because it belongs to the toast, and the layout
        // must contain tv_toast_title or the setText below fails.
        View view = LayoutInflater.from(context).inflate(R.layout.luckycat_reward_toast, null);
        TextView tvToastTitle = view.findViewById(R.id.tv_toast_title);
        tvToastTitle.setText(toastStr);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        Logger.d("LuckyCatUiConfig", "award toast : " + toastStr);
        toast.show();
    }

    @Override
    public void showLuckyCatToast(Context context, ToastContent toastContent) {
        Logger.d("LuckyCatUiConfig", "showLuckyCatToast");
        if (context == null) {
            Logger.e("LuckyCatUiConfig", "context is null");
            return;
        }

        if (toastContent == null) {
            Logger.e("LuckyCatUiConfig", "toastContent is null");
            return;
        }
        // Uses the same layout as the reward toast, but here the subtitle and icon views are
        // filled as well.
        View view = LayoutInflater.from(context).inflate(R.layout.luckycat_reward_toast, null);
        TextView tvToastTitle = view.findViewById(R.id.tv_toast_title);
        TextView tvToastSubTitle = view.findViewById(R.id.tv_toast_subtitle);
        ImageView iconView = view.findViewById(R.id.iv_toast_image);
        // An empty title or subtitle leaves that view as the layout defines it; the subtitle is
        // made visible only when it has text.
        if (!TextUtils.isEmpty(toastContent.getTitle())) {
            tvToastTitle.setText(toastContent.getTitle());
        }
        if (!TextUtils.isEmpty(toastContent.getSubtitle())) {
            tvToastSubTitle.setVisibility(View.VISIBLE);
            tvToastSubTitle.setText(toastContent.getSubtitle());
        }
        Drawable placeHolderDrawable = context.getResources().getDrawable(R.drawable.luckycat_reward_toast_coin);
        // image type 1 shows the double icon, 2 the present icon, anything else the coin
        if (toastContent.getImageType() == 1) {
            placeHolderDrawable = context.getResources().getDrawable(R.drawable.luckycat_reward_toast_double);
        } else if (toastContent.getImageType() == 2) {
            placeHolderDrawable = context.getResources().getDrawable(R.drawable.luckycat_reward_toast_present);
        }
        // The placeholder is set first so the icon shows a drawable while the loader fetches the
        // URL, because loadImage passes no placeholder to the loader.
        if (!TextUtils.isEmpty(toastContent.getImageUrl())) {
            iconView.setImageDrawable(placeHolderDrawable);
            loadImage(toastContent.getImageUrl(), iconView, placeHolderDrawable);
        } else {
            iconView.setImageDrawable(placeHolderDrawable);
        }
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // A display time of 0 gives a short toast and any other value, including a negative one,
        // gives a long one, so the exact time is never used.
        if (toastContent.getDisplayTime() == 0) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(view);
        toast.show();
    }

    @Override
    public void loadImage(String imageUrl, ImageView imageView, Drawable placeHolderDrawable) {
        // With no image loader, the placeholder is shown instead of the URL's image.
        if (imageLoader != null) {
            imageLoader.loadImage(imageUrl, imageView);
        } else {
            imageView.setImageDrawable(placeHolderDrawable);
        }
    }

    @Override
    public void showLoading(Activity activity, String loadingText) {
        // This call and dismissLoading do nothing when no IUIConfig was given.
        if (this.uiConfig != null) {
            uiConfig.showLoading(activity, loadingText);
        }
    }

    @Override
    public void dismissLoading() {
        if (this.uiConfig != null) {
            uiConfig.dismissLoading();
        }
    }
}
