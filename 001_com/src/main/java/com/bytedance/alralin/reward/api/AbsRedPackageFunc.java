/*
 * Base class of hooks that a host overrides to handle red-packet actions; every method has a
 * default. openSchema returns false. clickDPButton acts only on DRAW_VIDEO, opening the default
 * draw-video activity through the IRewardService from ServiceManager. clickMicroAppButton opens a
 * game schema only when given an Activity. The default pendant listener opens a LuckyCat schema
 * page.
 */
package com.bytedance.alralin.reward.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.alralin.reward.DpSDKClickType;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;

import java.util.Map;

public abstract class AbsRedPackageFunc {

    /**
     * luckycat打开url，需要宿主自己处理
     */
    public boolean openSchema(Context context, String url) {
        return false;
    }

    /**
     * 提供挂件按钮点击的事件回调
     */
    public IAlralinPendantClickListener pendantClickListenerProvider() {
        return mDefaultPendantClickProvider;
    }

    public void clickDPButton(Context context, DpSDKClickType dpSDKClickType, Map<String, String> args) {
        // NEWS, GRID_VIDEO and DRAMA fall through with no action, and args is passed on unchanged.
        if (dpSDKClickType == DpSDKClickType.DRAW_VIDEO) {
            ServiceManager.getInstance().getService(IRewardService.class).openDefaultDrawVideoActivity(context,args);
        }
    }

    /**
     * 点击小程序按钮
     *
     */
    public void clickMicroAppButton(Context context, String token) {
        // With a non-Activity context, such as an application context, this call does nothing,
        // because openGameSchema takes an Activity.
        if(context instanceof Activity) {
            ServiceManager.getInstance().getService(IRewardService.class).openGameSchema((Activity)context, token);
        }
    }

    private IAlralinPendantClickListener mDefaultPendantClickProvider = new IAlralinPendantClickListener() {
        @Override
        public boolean onAlralinPendantClick(Context context, boolean isActivePendant) {
            // Builds a page-type-2 schema with the bar and status bar hidden and encoding on.
            // isActivePendant is ignored, and returning true reports the click as handled.
            SchemaModel schemaModel = new SchemaModel.Builder()
                    .setPageType(2)
                    .setHideBar(true)
                    .setHideStatusBar(true)
                    .setNeedEncode(true)
                    .setBackButtonColor(false)
                    .setStatusBarTextColor(false)
                    .build();
            ServiceManager.getInstance().getService(ILuckyCatService.class).openSchema(context, schemaModel);
            return true;
        }
    };

}
