package com.bytedance.sdk.dp.core.business.budrama;

import com.bytedance.sdk.dp.model.Drama;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dramas watched lately, as the history API last answered them, by drama id: a drama opened
 * again resumes at its stored episode.
 */
public class DPDramaManager {
    private final Map<Long, Drama> mHistory = new LinkedHashMap<>();

    private DPDramaManager() {
    }

    public static DPDramaManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DPDramaManager INSTANCE = new DPDramaManager();
    }

    public synchronized void saveLocalHistory(List<Drama> dramas) {
        if (dramas == null) {
            return;
        }
        for (Drama drama : new ArrayList<>(dramas)) {
            if (drama != null) {
                mHistory.put(drama.id, drama);
            }
        }
    }

    public synchronized Drama getHistoryDrama(long id) {
        return mHistory.get(id);
    }

    public synchronized void clearAllHistory() {
        mHistory.clear();
    }
}
