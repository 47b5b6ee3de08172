package com.bytedance.vcloud.preload;

/**
 * Load strategy set on, and read back from, the native preload manager.
 */
public interface IMediaLoadStrategy {
}
