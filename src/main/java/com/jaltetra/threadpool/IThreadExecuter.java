/*
 * Lets a wrapped task ask its owner to cancel its own schedule.
 */
package com.jaltetra.threadpool;

public interface IThreadExecuter {
	public void cancelThread();

}
