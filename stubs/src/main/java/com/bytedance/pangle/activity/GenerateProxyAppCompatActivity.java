// Stand-in for the plug-in loader Zeus (outside code): the AppCompat base of a host activity that
// stands for a plug-in's activity.
package com.bytedance.pangle.activity;

import android.support.v7.app.AppCompatActivity;

public abstract class GenerateProxyAppCompatActivity extends AppCompatActivity {
    public abstract String getPluginPkgName();
}
