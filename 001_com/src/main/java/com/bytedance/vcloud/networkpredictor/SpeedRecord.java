/*
 * Mutable record of one load, used through the ISpeedRecordOld type. Setters fill the key,
 * priority, sizes and elapsed time, but only the two sizes have getters here.
 */
package com.bytedance.vcloud.networkpredictor;

public class SpeedRecord implements ISpeedRecordOld {
    /**
     * The key starts as an empty string rather than null, and priority starts at zero.
     */
    private String key = "";
    private int priority = 0;
    private long loadedSize;
    private long totalSize;
    private long elapsedTime;

    public void setKey(String key) { this.key = key; }
    public void setPriority(int priority) { this.priority = priority; }
    public void setLoadedSize(long loadedSize) { this.loadedSize = loadedSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public void setElapsedTime(long elapsedTime) { this.elapsedTime = elapsedTime;}
    public long getLoadedSize() { return loadedSize; }
    public long getTotalSize() { return totalSize; }
}
