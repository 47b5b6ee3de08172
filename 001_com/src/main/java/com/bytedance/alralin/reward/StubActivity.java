/*
 * Groups three nested proxy activity classes that each report RewardSdkInitHelper.PL_NAME as their
 * plugin package name. Two extend GenerateProxyAppCompatActivity and one extends
 * GenerateProxyActivity. Apart from the class name and base class, the three are identical.
 */
package com.bytedance.alralin.reward;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.bytedance.alralin.reward.helper.RewardSdkInitHelper;

public class StubActivity {

    /**
     * The nested classes are static, so each can be created without an instance of StubActivity.
     */
    public static class AppCompat_main_singleTop1 extends GenerateProxyAppCompatActivity {

        @Override
        public String getPluginPkgName() {
            return RewardSdkInitHelper.PL_NAME;
        }

    }

    public static class AppCompat_main_standard extends GenerateProxyAppCompatActivity {

        @Override
        public String getPluginPkgName() {
            return RewardSdkInitHelper.PL_NAME;
        }

    }

    public static class Activity_main_standard extends GenerateProxyActivity {

        @Override
        public String getPluginPkgName() {
            return RewardSdkInitHelper.PL_NAME;
        }

    }

}
