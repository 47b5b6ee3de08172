package com.bytedance.vcloud.preload;

/**
 * Handler handed to the native preload manager when it is created; the native side calls back
 * through it.
 */
public interface IMediaLoadMDL {
}
