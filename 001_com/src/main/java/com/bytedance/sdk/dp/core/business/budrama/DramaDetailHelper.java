package com.bytedance.sdk.dp.core.business.budrama;

import com.bytedance.sdk.dp.model.Drama;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

/**
 * Enters a drama's detail page from the SDK's drama lists: the host's enter delegate of the detail
 * config takes the drama at its current episode (index).
 */
public class DramaDetailHelper {
    private static final String TAG = "DramaDetailHelper";

    private DramaDetailHelper() {
    }

    /**
     * The number of episodes a free (or lock) set of the detail config covers in this drama: none
     * when it is not set, and never more than the drama has.
     */
    public static int getFreeSet(Drama drama, int set) {
        if (set <= 0) {
            return 0;
        }
        return drama == null || drama.total <= 0 ? set : Math.min(set, drama.total);
    }

    public static DramaDetailHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DramaDetailHelper INSTANCE = new DramaDetailHelper();
    }

    /**
     * @param enterFrom     where the page is entered from (0: a drama list, 1: the watch history, 2: the draw feed)
     * @param category      the list's category for the log, may be null
     * @param commonParams  the page's common log params, may be null
     */
    public void start(DPDrama drama, int enterFrom, String category, Map<String, Object> commonParams,
                      DPDramaDetailConfig config) {
        if (drama == null) {
            return;
        }
        if (config != null && config.enterDelegate != null) {
            config.enterDelegate.onEnter(InnerManager.getContext(), drama, drama.index);
            return;
        }
        // the detail widget (DPDramaDetailFragment) lives in a page of the host, which the delegate opens
        LG.e(TAG, "no enter delegate for drama " + drama.id + ", from " + enterFrom);
    }
}
