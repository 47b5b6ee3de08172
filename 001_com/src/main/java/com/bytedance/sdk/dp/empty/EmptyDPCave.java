/*
 * No-op IDPCave: its one shared instance reports no cave info and ignores any extras it is given.
 */
package com.bytedance.sdk.dp.empty;

import com.bytedance.sdk.dp.IDPCave;

import java.util.Map;

public class EmptyDPCave implements IDPCave {

    public static EmptyDPCave getInstance() {
        return InnerHolder.instance;
    }

    /**
     * Holder class defers creating the instance until getInstance first runs; JVM class
     * initialization makes that happen exactly once.
     */
    private static class InnerHolder {
        private static final EmptyDPCave instance = new EmptyDPCave();
    }

    @Override
    public String getCaveInfo() {
        return null;
    }

    @Override
    public void setCaveExtras(Map<String, String> extras) {

    }
}
