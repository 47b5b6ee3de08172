// Stand-in for the APM crash monitor (outside service): a monitor made from its config, which keeps
// the package names and tags given to it.
package com.apm.insight;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * init gives null when the context or config is null, and otherwise wraps the config. Tags go into
 * a map, and Config.build returns the same builder.
 */
public class MonitorCrash {
    private final Config mConfig;
    private final Map<String, String> mTags = new HashMap<>();

    private MonitorCrash(Config config) {
        mConfig = config;
    }

    public static MonitorCrash init(Context context, Config config) {
        return context == null || config == null ? null : new MonitorCrash(config);
    }

    public Config config() {
        return mConfig;
    }

    public MonitorCrash addTags(String key, String value) {
        mTags.put(key, value);
        return this;
    }

    public static class Config {
        private final String mAid;
        private long mVersionCode;
        private String mVersionName;
        private String[] mSoList;
        private String[] mPackageNames;
        private Map<String, String> mPageViewTags;

        private Config(String aid) {
            mAid = aid;
        }

        public static Config sdk(String aid) {
            return new Config(aid);
        }

        public Config versionCode(long versionCode) {
            mVersionCode = versionCode;
            return this;
        }

        public Config versionName(String versionName) {
            mVersionName = versionName;
            return this;
        }

        public Config soList(String... soList) {
            mSoList = soList;
            return this;
        }

        public Config pageViewTags(Map<String, String> tags) {
            mPageViewTags = tags;
            return this;
        }

        public Config build() {
            return this;
        }

        public Config setPackageName(String... packageNames) {
            mPackageNames = packageNames;
            return this;
        }
    }
}
