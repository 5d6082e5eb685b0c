/*
 * Checks that an HSCSRunnable scheduled on HSCSThreadPool runs while its condition holds and then
 * calls cancelThread here, which cancels the future and releases the latch.
 */
package com.jaltetra.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class HSCSThreadPoolTest implements IThreadExecuter {
	private final CountDownLatch cancelled = new CountDownLatch(1);
	private ScheduledFuture<?> sf;

	@Override
	public void cancelThread() {
		sf.cancel(true);
		cancelled.countDown();
	}

	@Test(timeout = 20000)
	public void taskStopsWhenItsConditionSaysSo() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		AtomicInteger checks = new AtomicInteger();
		sf = HSCSThreadPool.getInstance().add(new HSCSRunnable(runs::incrementAndGet, () -> checks.incrementAndGet() <= 3, this), 0, 1);
		cancelled.await();
		// The condition is true for three checks, so there are three runs; waiting after the
		// cancel confirms that no fourth run follows.
		Thread.sleep(1500);
		assertEquals(3, runs.get());
		assertTrue(sf.isCancelled());
	}
}
