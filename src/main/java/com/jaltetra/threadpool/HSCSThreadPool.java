/*
 * Lazily creates one shared executor with 15 threads and schedules tasks on it at a fixed delay
 * given in seconds.
 */
package com.jaltetra.threadpool;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HSCSThreadPool {
	private static HSCSThreadPool pool;
	private ScheduledThreadPoolExecutor executor;

	private HSCSThreadPool(int numofthreads) {
		executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(numofthreads);
		// Canceled futures are dropped from the work queue rather than waiting there until their
		// next due time.
		executor.setRemoveOnCancelPolicy(true);
	}

	public static HSCSThreadPool getInstance() {
		if (pool == null) {
			pool = new HSCSThreadPool(15);
		}
		return pool;
	}

	/**
	 * With fixed delay, each run starts interval seconds after the previous one ends. For example,
	 * initialDelay 0 and interval 10 run at once, then 10 seconds after each finish.
	 */
	public ScheduledFuture<?> add(HSCSRunnable runnable, long initialDelay, long interval) {
		ScheduledFuture<?> sf=executor.scheduleWithFixedDelay(runnable, initialDelay, interval, TimeUnit.SECONDS);
		return sf;
	}

	public ScheduledFuture<?> add(Runnable runnable, long initialDelay, long interval) {
		ScheduledFuture<?> sf=executor.scheduleWithFixedDelay(runnable, initialDelay, interval, TimeUnit.SECONDS);
		return sf;
	}

}
