/*
 * Keeps a process-wide list of weak references to CJPayH5Activity instances, so pages can be
 * closed by name without the list keeping them alive. addActivity appends to the list. The finish
 * methods walk it, drop entries whose activity is gone or already finishing, and finish and drop
 * every entry whose getActivityName equals the requested name.
 */
package com.android.ttcjpaysdk.base.h5;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 统一管理 H5Activity 的栈
 */
public class H5ActivityStack {

    private static LinkedList<WeakReference<CJPayH5Activity>> activities = new LinkedList<>();

    public static void addActivity(CJPayH5Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static void finishActivitiesByName(String activityFullName) {
        Iterator<WeakReference<CJPayH5Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<CJPayH5Activity> weakRef = iterator.next();
            CJPayH5Activity activity = weakRef.get();

            // Stale entries are pruned only here, during a finish call, so the list can hold
            // cleared references until the next one.
            if (activity == null || activity.isFinishing()) {
                iterator.remove();
                continue;
            }

            if (activity.getActivityName().equals(activityFullName)) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    public static void finishActivitiesByNames(List<String> nameList) {
        for (String name : nameList) {
            finishActivitiesByName(name);
        }
    }
}
