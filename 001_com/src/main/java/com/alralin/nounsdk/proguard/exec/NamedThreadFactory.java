/*
 * Thread factory that names each thread prefix-N, where N counts up from 1 for each factory
 * instance, and applies the daemon flag given to the constructor.
 */
package com.alralin.nounsdk.proguard.exec;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可以指定线程名字的工厂类
 */
public class NamedThreadFactory implements ThreadFactory {

	private AtomicInteger counter = new AtomicInteger();
	private String prefix;
	private boolean daemon;

	public NamedThreadFactory(String prefix, boolean daemon) {
		this.prefix = prefix;
		this.daemon = daemon;
	}

    @Override
    public Thread newThread(Runnable r) {
		// incrementAndGet runs before the name is built, so the first thread gets suffix 1, and
		// the atomic counter keeps suffixes unique when threads are created at the same time.
		int id = counter.incrementAndGet();
		String name = prefix + "-" + id;
        Thread result = new Thread(r, name);
        result.setDaemon(daemon);
        // A new Thread inherits its creator's priority, so non-daemon threads are reset to normal
        // priority here.
        if (!daemon) {
            if (result.isDaemon()) {
                result.setDaemon(false);
            }
            if (result.getPriority() != Thread.NORM_PRIORITY) {
                result.setPriority(Thread.NORM_PRIORITY);
            }
        }
        return result;
    }
}
