/*
 * Turns quick-click effects on: installs a config that enables the feature and haptics, supplies
 * five built-in emoji drawables as default splash images, and does no sound, download or unzip
 * work. It then initialises the shared helper with the context from InnerManager. The flag is set
 * only after both steps, so a repeat call after that returns at once.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiDiggManager {

    private static AtomicBoolean sHasInit = new AtomicBoolean(false);

    public static void init() {
        if (sHasInit.get()) {
            return;
        }
        // The config must be in place before the helper's init; the helper's own init runs only
        // once.
        MultiDiggConfigHelper.getInstance().setMultiDiggConfig(new IMultiDiggConfig() {
            @Override
            public SharedPreferences getSharedPreference() {
                // Returns no preferences, unlike the helper's default config.
                return null;
            }

            @Override
            public boolean isMultiDiggEnable() {
                return true;
            }

            @Override
            public boolean isMultiDiggHaptic() {
                return true;
            }

            @Override
            public void initDefaultResources(@NonNull List<Integer> splashList, @NonNull Map<Integer, Integer> numberMap, @NonNull Map<Integer, Integer> descriptionIconMap) {
                // Appends five drawable ids to the caller's list and leaves the number and
                // description maps as passed.
                splashList.add(R.drawable.ttdp_emoji_28);
                splashList.add(R.drawable.ttdp_emoji_52);
                splashList.add(R.drawable.ttdp_emoji_65);
                splashList.add(R.drawable.ttdp_emoji_96);
                splashList.add(R.drawable.ttdp_emoji_106);
            }

            @Override
            public void unzipFileToDir(File zipFile, File resDir) {

            }

            @Override
            public boolean downloadFile(String url, String fileName, String savePath) {
                return false;
            }

            @Override
            public void playSound(int resId) {

            }

            @Override
            public boolean isSoundConstantOn() {
                return false;
            }

            @Override
            public void stopSoundConstant() {

            }

            @Override
            public long getChangeInterval() {
                return IMultiDiggConfig.DEFAULT_CHANGE_INTERVAL;
            }
        });
        MultiDiggConfigHelper.getInstance().init(InnerManager.getContext());
        sHasInit.set(true);

    }
}
