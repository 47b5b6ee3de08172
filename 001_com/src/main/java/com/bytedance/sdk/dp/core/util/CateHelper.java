/*
 * Static lookups over the channel list that SettingData returns for a parent category, each
 * choosing channels by their category type. newsChannel collects every news channel. SVChannel and
 * drawChannel return the category of the first short-video or draw channel. componentChannel
 * builds on SVChannel and adds a fallback to the card channel.
 */
package com.bytedance.sdk.dp.core.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.log.ILogConst;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.NewsCfg;

import java.util.ArrayList;
import java.util.List;

public class CateHelper {

    /**
     * Never returns null: a missing or empty list, or one with no news channels, gives an empty
     * list, and null entries are skipped. Unlike the other lookups, a null parentCategory is
     * passed straight to getChannelList.
     */
    @NonNull
    public static List<NewsCfg.Channel> newsChannel(@Nullable String parentCategory) {
        List<NewsCfg.Channel> cateList = new ArrayList<>();
        List<NewsCfg.Channel> allList = SettingData.getInstance().getChannelList(parentCategory);
        if (allList == null || allList.isEmpty()) {
            return cateList;
        }
        for (NewsCfg.Channel ch : allList) {
            if (ch != null && ch.isCateNews()) {
                cateList.add(ch);
            }
        }
        return cateList;
    }

    /**
     * Returns null for an empty parent category, a missing channel list, or no short-video
     * channel. When several channels qualify, only the first in list order is used.
     */
    public static String SVChannel(@Nullable String parentCategory) {
        if (TextUtils.isEmpty(parentCategory)) {
            return null;
        }

        List<NewsCfg.Channel> cateList = SettingData.getInstance().getChannelList(parentCategory);
        if (cateList == null || cateList.isEmpty()) {
            return null;
        }
        for (NewsCfg.Channel channel : cateList) {
            if (channel != null && channel.isCateSV()) {
                return channel.getCategory();
            }
        }
        return null;
    }

    /**
     * The channel a component of the scene loads from: the scene's short-video channel, or the
     * card channel ("open_sv_daoliu_card") when the scene has none.
     */
    @NonNull
    public static String componentChannel(@Nullable String scene) {
        String category = SVChannel(scene);
        return TextUtils.isEmpty(category) ? ILogConst.CATEGORY_DAOLIU_CARD : category;
    }

    /**
     * Works the same way as SVChannel but matches channels with isCateDraw, returning null in the
     * same cases.
     */
    public static String drawChannel(@Nullable String parentCategory) {
        if (TextUtils.isEmpty(parentCategory)) {
            return null;
        }

        List<NewsCfg.Channel> cateList = SettingData.getInstance().getChannelList(parentCategory);
        if (cateList == null || cateList.isEmpty()) {
            return null;
        }
        for (NewsCfg.Channel channel : cateList) {
            if (channel != null && channel.isCateDraw()) {
                return channel.getCategory();
            }
        }
        return null;
    }
}
