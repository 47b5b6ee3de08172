/*
 * Pairs a MediaLoadTask with an integer action code. toString adds the task's own description only
 * when the task is non-null, then the code.
 */
package com.bytedance.vcloud.preload;

public class MediaLoadAction {
    public MediaLoadTask task = null;
    public int action = 0;

    public MediaLoadAction(MediaLoadTask task, int action) {
        this.task = task;
        this.action = action;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n MediaLoadAction: \n");
        if (task != null) {
            sb.append("mTask: ").append(task.toString()).append("\n");
        }
        sb.append("mAction: ").append(action).append("\n");
        return sb.toString();
    }
}
