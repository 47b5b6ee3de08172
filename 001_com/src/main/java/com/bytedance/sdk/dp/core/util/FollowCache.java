package com.bytedance.sdk.dp.core.util;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The authors the user follows, as this run knows them: set when a follow is sent (and undone
 * when it fails), read by the author buttons.
 */
public class FollowCache {
    private final Set<String> mFollowed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private FollowCache() {
    }

    public static FollowCache inst() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final FollowCache INSTANCE = new FollowCache();
    }

    public void add(String userId) {
        if (userId != null) {
            mFollowed.add(userId);
        }
    }

    public void remove(String userId) {
        if (userId != null) {
            mFollowed.remove(userId);
        }
    }

    public boolean isFollowed(String userId) {
        return userId != null && mFollowed.contains(userId);
    }
}
