/*
 * Reads the app and site ids from a JSON asset and picks which plugin package and meta-data key
 * the loader uses. initId fills the three static id fields from the asset's "init" object.
 * initPluginInfo lists the "zeus_p" asset folder and sets sPackageName and sMetaDataName.
 * DPSdkPluginLoader reads those two fields when it registers the plugin and builds its config
 * bundle. Both methods are called from the loader's initDp, which then checks that the ids are
 * present.
 */
package com.bytedance.sdk.dp.plugin;

import android.content.Context;
import android.content.res.AssetManager;

import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class DPSdkPluginHelper {

    private static final String TAG = "DPSdkPluginHelper";
    public static final String DPSDK_PLUGIN_ANDROIDX = "com.byted.dpsdkx";
    public static final String DPSDK_PLUGIN_SUPPORT = "com.byted.dpsdksp";
    public static final String ZEUS_META_ANDROIDX = "ZEUS_PLUGIN_DPSDKX";
    public static final String ZEUS_META_SP = "ZEUS_PLUGIN_DPSDKSP";

    /**
     * Defaults to the support plugin, so these values stand if initPluginInfo finds neither plugin
     * file.
     */
    public static String sPackageName = DPSDK_PLUGIN_SUPPORT;
    public static String sMetaDataName = ZEUS_META_SP;
    /**
     * Null until initId parses the config asset; initDp rejects the config when the app id or site
     * id is empty.
     */
    public static String sInitAppId = null;
    public static String sInitSiteId = null;
    public static String sPartner = null;

    public static void initId(Context context, String configName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(configName);
            // The whole asset is read into one buffer and parsed as a single JSON object.
            byte[] buffer = read(is);
            JSONObject json = JSON.build(new String(buffer));
            if (json != null) {
                JSONObject initJson = JSON.getJsonObject(json, "init");
                sInitAppId = JSON.getString(initJson, "app_id");
                sInitSiteId = JSON.getString(initJson, "site_id");
                sPartner = JSON.getString(initJson, "partner");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                IOUtil.closeIOQuietly(is);
            }
        }
    }

    public static void initPluginInfo(Context context) {
        AssetManager am = context.getAssets();
        String[] files = null;
        try {
            files = am.list("zeus_p");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Throws when the folder cannot be listed, since files stays null after an IOException.
        AssertHelper.throwNull(files, "no plugin files");
        List<String> fileList = Arrays.asList(files);
        boolean hasAndroidX = false;
        boolean hasSupport = false;
        for (String fileName : fileList) {
            if (fileName == null) {
                continue;
            }
            // Plain substring checks on file names, so any one asset whose name contains a package
            // string marks that plugin present.
            if (fileName.contains(DPSDK_PLUGIN_ANDROIDX)) {
                hasAndroidX = true;
            }
            if (fileName.contains(DPSDK_PLUGIN_SUPPORT)) {
                hasSupport = true;
            }
        }

        // When both plugins are bundled, support wins, matching the default.
        if (hasAndroidX && hasSupport) {
            LG.d(TAG, "插件未剔除，同时存在AndroidX和Support两种插件");
            sPackageName = DPSDK_PLUGIN_SUPPORT;
            sMetaDataName = ZEUS_META_SP;
        } else if (hasAndroidX) {
            // androidx
            sPackageName = DPSDK_PLUGIN_ANDROIDX;
            sMetaDataName = ZEUS_META_ANDROIDX;
        } else if (hasSupport) {
            // support
            sPackageName = DPSDK_PLUGIN_SUPPORT;
            sMetaDataName = ZEUS_META_SP;
        }
    }

    /**
     * Goes through the loader, whose getPackageName returns sPackageName from this class, so the
     * result is the value initPluginInfo chose.
     */
    public static String getPackageName() {
        return DPSdkPluginLoader.getDefaultPackageName();
    }

    /**
     * Sizes the buffer by available() and reads once. Returns null for a null stream, and on any
     * Throwable closes the stream and returns null.
     */
    private static byte[] read(InputStream is) {
        try {
            if (is == null) {
                return null;
            }
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return buffer;
        } catch (Throwable ignore) {
            IOUtil.closeIOQuietly(is);
        }
        return null;
    }
}
