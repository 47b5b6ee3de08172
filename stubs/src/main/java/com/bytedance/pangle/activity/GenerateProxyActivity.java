// Stand-in for the plug-in loader Zeus (outside code): the base of a host activity that stands for a
// plug-in's activity.
package com.bytedance.pangle.activity;

import android.app.Activity;

public abstract class GenerateProxyActivity extends Activity {
    public abstract String getPluginPkgName();
}
