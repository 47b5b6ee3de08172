/*
 * A proxy activity that supplies its GenerateProxyAppCompatActivity base with the plugin package
 * name, taken from DPSdkInitHelper.
 */
package com.bytedance.sdk.dp.stub.activity;

import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.bytedance.sdk.dp.impl.DPSdkInitHelper;

public class Stub_SingleTop_Portrait_AppCompatActivity_DramaDetail extends GenerateProxyAppCompatActivity {
    public String getPluginPkgName() {
        return DPSdkInitHelper.getPackageName();
    }
}
