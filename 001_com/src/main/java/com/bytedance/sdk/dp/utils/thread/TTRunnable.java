package com.bytedance.sdk.dp.utils.thread;

/**
 * A task for {@link TTExecutor}.
 */
public abstract class TTRunnable implements Runnable {
}
