/*
 * Static helpers for content SDK startup. They pick the plugin package and manifest meta-data key
 * by whether RecyclerView resolves to an androidx class name, read the init site id from a JSON
 * asset into sInitSiteId, check that the host still keeps the resources listed in a raw XML file,
 * and register a plugin-fetch listener with the ad manager. DPSdkInstance calls initId before
 * registering its own plugin listener and reads sInitSiteId when it builds the config bundle.
 * sInitSiteId stays null until initId finds it, so buildConfig re-runs initId while it is empty.
 */
package com.bytedance.sdk.dp.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;

import com.bytedance.sdk.dp.ad.AdManagerAdpater;
import com.bytedance.sdk.dp.ad.AdSdkAdapter;
import com.bytedance.sdk.dp.ad.IPluginListener;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.utils.AdSdkUtils;
import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ZeusUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DPSdkInitHelper {

    /**
     * Plugin package names: getPackageName returns the androidx one when the host's RecyclerView
     * is the androidx class, otherwise the support-library one.
     */
    public static final String DPSDK_PLUGIN_SUPPORT = "com.byted.dpsdksp";
    public static final String DPSDK_PLUGIN_ANDROIDX = "com.byted.dpsdkx";
    /**
     * Manifest meta-data keys, chosen the same way by getMetaDataName and read by
     * DPSdkInstance.buildConfig.
     */
    public static final String ZEUS_META_SP = "ZEUS_PLUGIN_DPSDKSP";
    public static final String ZEUS_META_ANDROIDX = "ZEUS_PLUGIN_DPSDKX";

    public static String sPackageName = null;
    /**
     * Set to SystemClock.elapsedRealtime() by DPSdkInstance.initDp once its early checks pass; 0
     * before that.
     */
    public static long sStartInitTime = 0L;

    private static final String TAG = "DPSdkPluginHelper";
    /**
     * Site id from the init object of the config asset; null until initId finds it.
     */
    public static String sInitSiteId;

    /**
     * Reads the whole asset named configName, parses it and copies init.site_id into sInitSiteId;
     * on an IOException the old value is kept and the stream is still closed in finally.
     */
    public static void initId(Context context, String configName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(configName);
            byte[] content = read(inputStream);
            JSONObject object = JSON.build(new String(content));
            if (object != null) {
                JSONObject jsonObject = JSON.getJsonObject(object, "init");
                sInitSiteId = JSON.getString(jsonObject, "site_id");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                IOUtil.closeIOQuietly(inputStream);
            }
        }
    }

    /**
     * True when the loaded RecyclerView class name contains androidx; every support/androidx
     * choice in this class rests on this test.
     */
    public static boolean isAndroidX() {
        return RecyclerView.class.getName().contains("androidx");
    }

    public static String getPackageName() {
        return isAndroidX() ? DPSDK_PLUGIN_ANDROIDX : DPSDK_PLUGIN_SUPPORT;
    }

    public static String getMetaDataName() {
        return isAndroidX() ? ZEUS_META_ANDROIDX : ZEUS_META_SP;
    }

    public static boolean isRunningPlugin() {
        return Boolean.TRUE.equals(DPSdkInstance.runningPlugin);
    }

    /**
     * Builds a report tag: the plugin package name when running the plugin, else aar, plus _live
     * when a live config is set. For example, an androidx host running the plugin with live on
     * gives com.byted.dpsdkx_live.
     */
    public static String getReportName() {
        String packageName;
        // A null runningPlugin, meaning no path chosen yet, counts as not plugin.
        if (Boolean.TRUE.equals(DPSdkInstance.runningPlugin)) {
            packageName = DPSdkInitHelper.getPackageName();
        } else {
            packageName = "aar";
        }
        if (DPSdkInstance.getInstance().isLiveEnabled()) {
            packageName += "_live";
        }
        return packageName;
    }

    public static boolean checkResourceKeeping(Context context) {
        if (!AdSdkUtils.isPluginSdk()) {
            LG.d("DPSdkInstance", "not plugin openadsdk, no need to check resources");
            return true;
        }
        LG.d("DPSdkInstance", "start checking resources ");
        boolean resKeepValid = true;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(
                    R.raw.zeus_keep_res_dpsdk);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "resources");
            // The keep attribute sits in the tools namespace, so its URI must be resolved from the
            // prefix before the attribute can be read.
            String namespace = parser.getNamespace("tools");
            String keepResValue = parser.getAttributeValue(namespace, "keep");
            String[] splitKeepValues = keepResValue.split(",");
            for (String keepValue : splitKeepValues) {
                // Example: " @string/app_name" loses the @, is trimmed to "string/app_name", then
                // splits into type string and name app_name for getIdentifier.
                keepValue = keepValue.replace("@", "");
                keepValue = keepValue.trim();
                String[] typeNameSet = keepValue.split("/");
                Application app = ZeusUtils.getAppApplication();
                // With no application available the entry is skipped and counts as kept.
                if (app != null) {
                    Resources hostResources = app.getResources();
                    int resId = hostResources.getIdentifier(typeNameSet[1],
                            typeNameSet[0], app.getPackageName());
                    // getIdentifier returns 0 when no resource of that type and name exists in the
                    // package.
                    if (resId == 0) {
                        resKeepValid = false;
                        LG.e("DPSdkInstance", typeNameSet[0] + " " + typeNameSet[1] + " not found ! Please check your resource keep whiteList");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            resKeepValid = false;
            e.printStackTrace();
        } finally {
            IOUtil.closeIOQuietly(inputStream);
        }
        LG.d("DPSdkInstance", "resources checking done, result = " + (resKeepValid));
        return resKeepValid;
    }

    /**
     * The registered listener ignores every event, so this registration only gives the ad manager
     * a package name and config bundle for its fetch. Nothing is registered when the ad manager is
     * null.
     */
    public static void fetchPlugin() {
        LG.d("DPSdkInstance", "Plugin mode has been opened, start fetching plugin");
        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        if (adManager != null) {
            adManager.register(new IPluginListener() {
                @Override
                public void onPluginListener(int eventType, ClassLoader loader, Resources resources, Bundle bundle) {

                }

                @Override
                public String packageName() {
                    return DPSdkInitHelper.getPackageName();
                }

                @Override
                public Bundle config() {
                    return DPSdkInstance.buildConfig();
                }
            });
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read; a null stream gives null, and
     * any Throwable closes the stream and gives null.
     */
    private static byte[] read(InputStream input) {
        try {
            if (input == null) {
                return null;
            }
            byte[] buf = new byte[input.available()];
            input.read(buf);
            return buf;
        } catch (Throwable e) {
            IOUtil.closeIOQuietly(input);
            return null;
        }
    }
}
