/*
 * Decides, on each call, whether a scheduled task should run again.
 */
package com.jaltetra.threadpool;

public interface ICancelCondition {
	public boolean shouldRun();
}
