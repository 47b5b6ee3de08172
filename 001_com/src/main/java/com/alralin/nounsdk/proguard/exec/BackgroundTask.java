/*
 * Runs a wrapped Runnable on one of two shared pools: execute submits this object to a five-thread
 * fixed pool when the constructor flag is true, otherwise to an unbounded cached pool, and the
 * pool thread then calls run, which forwards to the inner task only when it is non-null.
 */
package com.alralin.nounsdk.proguard.exec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行在后台线程的任务
 */
public class BackgroundTask implements Runnable {

	public BackgroundTask() {
		this(false);
	}

	public BackgroundTask(boolean fixed) {
		this.fixed = fixed;
	}


	@Override
	public void run() {
		if (task != null) {
			task.run();
		}
	}

	/**
	 * Both pools are static, so every instance shares them, and their daemon threads do not keep
	 * the JVM alive on their own.
	 */
	static final ExecutorService cachedExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("CJThreadIncubator-cached", true));
	static final ExecutorService fixedExecutor = Executors.newFixedThreadPool(5, new NamedThreadFactory("CJThreadIncubator-fixed", true));
	private final boolean fixed;

	/**
	 * 如果fixed为true，提交到 固定大小线程池，否则提交到缓存线程
	 */
	public void execute() {
		BackgroundTask work = this;
		if (fixed) {
			fixedExecutor.submit(work);
		} else {
			cachedExecutor.submit(work);
		}
	}

	private Runnable task;

	protected static final AtomicInteger sequence = new AtomicInteger();

}
