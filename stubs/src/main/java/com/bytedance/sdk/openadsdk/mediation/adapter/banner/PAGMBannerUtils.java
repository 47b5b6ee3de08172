// Stand-in for the ad SDK's mediation framework (outside service): matching the requested banner size to the sizes an adapter supports: the same size, else
// (when the collection allows it) the largest supported size that fits inside the requested one.
package com.bytedance.sdk.openadsdk.mediation.adapter.banner;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PAGMBannerUtils {
    private PAGMBannerUtils() {
    }

    public static class PAGMBannerCollection {
        private final List<PAGMBannerSize> sizes;
        private final boolean fitSmaller;

        public PAGMBannerCollection(List<PAGMBannerSize> sizes, boolean fitSmaller) {
            this.sizes = sizes == null ? new ArrayList<>() : sizes;
            this.fitSmaller = fitSmaller;
        }

        public List<PAGMBannerSize> getSizes() {
            return sizes;
        }

        public boolean isFitSmaller() {
            return fitSmaller;
        }
    }

    public static PAGMBannerSize mappingSize(Bundle serverParameters, PAGMBannerSize requested, PAGMBannerCollection collection) {
        if (requested == null || collection == null) {
            return null;
        }
        PAGMBannerSize best = null;
        for (PAGMBannerSize s : collection.getSizes()) {
            if (s.getWidth() == requested.getWidth() && s.getHeight() == requested.getHeight()) {
                return s;
            }
            if (collection.isFitSmaller() && s.getWidth() <= requested.getWidth() && s.getHeight() <= requested.getHeight()
                    && (best == null || s.getWidth() * s.getHeight() > best.getWidth() * best.getHeight())) {
                best = s;
            }
        }
        return best;
    }
}
