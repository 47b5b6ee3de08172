/*
 * Wraps a Runnable for execution on one of two shared thread pools: an unbounded cached pool by
 * default, or a fixed pool of five threads when requested. execute submits this object, and run
 * forwards to the wrapped task only when one is set.
 */
package com.bytedance.sdk.empay.proguard.paylog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class IncubatorTask implements Runnable {
    /**
     * Both pools are static, so every instance shares them, and they are created when the class is
     * first initialized.
     */
    static final ExecutorService cachedPool = Executors.newCachedThreadPool(new NamedThreadFactory("CJThreadIncubator-cached", true));
    static final ExecutorService fixedPool = Executors.newFixedThreadPool(5, new NamedThreadFactory("CJThreadIncubator-fixed", true));

    private Runnable task;

    private final boolean useFixedPool;

    protected static final AtomicInteger counter = new AtomicInteger();

    public IncubatorTask() {
        this(false);
    }

    public IncubatorTask(boolean useFixedPool) {
        this.useFixedPool = useFixedPool;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }

    public void execute() {
        if (useFixedPool) {
            // submit wraps this in a Future that is discarded, so an exception thrown by the task
            // is held there rather than reaching the thread's uncaught-exception handler.
            fixedPool.submit(this);
        } else {
            cachedPool.submit(this);
        }
    }
}
