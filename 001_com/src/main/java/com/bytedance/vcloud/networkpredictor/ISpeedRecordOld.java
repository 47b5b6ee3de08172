package com.bytedance.vcloud.networkpredictor;

/**
 * One load sample in the older record form, fed to ISpeedPredictor.update.
 */
public interface ISpeedRecordOld {
    long getLoadedSize();

    long getTotalSize();
}
