/*
 * Process-wide singleton that keeps, for each non-empty group string, a thread-safe list of liked
 * keys. change adds or removes one key, and getLikeList returns a copy. A group's list is created
 * on its first change, and a group never changed reads back as null.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class CommentLikeMgr {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CommentLikeMgr sInstance;

    private final Map<String, List<String>> mLikeMap = new ConcurrentHashMap<>();

    public static CommentLikeMgr getInstance() {
        if (sInstance == null) {
            synchronized (CommentLikeMgr.class) {
                if (sInstance == null) {
                    sInstance = new CommentLikeMgr();
                }
            }
        }
        return sInstance;
    }

    private CommentLikeMgr() {

    }

    private List<String> checkList(String group) {
        if (TextUtils.isEmpty(group)) {
            return null;
        }
        // Locking makes get-then-put atomic, so two threads cannot each install a list and lose
        // one's additions.
        synchronized (mLikeMap) {
            List<String> list = mLikeMap.get(group);
            if (list == null) {
                mLikeMap.put(group, new CopyOnWriteArrayList<String>());
            }
            return mLikeMap.get(group);
        }
    }

    public void change(String group, String key, boolean isLike) {
        if (TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) {
            return;
        }
        List<String> list = checkList(group);
        if (list != null) {
            if (isLike) {
                // No duplicate check: liking a key twice stores it twice, and one unlike removes
                // one copy.
                list.add(key);
            } else {
                list.remove(key);
            }
        }
    }

    public List<String> getLikeList(String group) {
        if (TextUtils.isEmpty(group)) {
            return null;
        }
        List<String> list = mLikeMap.get(group);
        if (list != null) {
            // Snapshot copy, so callers cannot change the stored list.
            return new ArrayList<>(list);
        } else {
            return null;
        }
    }
}
