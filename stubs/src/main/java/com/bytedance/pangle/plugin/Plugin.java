// Stand-in for the plug-in loader Zeus (outside code): one plug-in and its class loader.
package com.bytedance.pangle.plugin;

public class Plugin {
    public static final int HOST_VERSION = 1;

    public final String mPkgName;
    public final ClassLoader mClassLoader;

    public Plugin(String pkgName, ClassLoader classLoader) {
        this.mPkgName = pkgName;
        this.mClassLoader = classLoader;
    }

    public int getVersion() {
        return HOST_VERSION;
    }
}
