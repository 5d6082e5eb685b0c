/*
 * Wraps a task so that each scheduled run first asks a cancel condition whether to go ahead. When
 * the condition says no, the wrapper interrupts the current thread and asks its executer to cancel
 * the schedule instead of running the task. The run counter and running flag are only changed
 * through their setters, never by run.
 */
package com.jaltetra.threadpool;

public class HSCSRunnable implements Runnable {
	private Runnable runnable;
	private int runCounter=0;
	private ICancelCondition cancelCondition;
	public boolean isRunning=false;
	private IThreadExecuter executer;

	public HSCSRunnable(Runnable runnable,ICancelCondition cancelCondition,IThreadExecuter executer) {
		this.runnable=runnable;
		this.cancelCondition=cancelCondition;
		this.executer=executer;
	}

	public void setIsRunning(boolean isRunning) {
		this.isRunning=isRunning;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public int getCounter() {
		return runCounter;
	}

	
	public void incrementRun() {
		runCounter++;
	}

	@Override
	public void run() {
		// shouldRun is called once per scheduled run, so a stateful condition can count runs.
		if(cancelCondition.shouldRun()) {
			runnable.run();
		}
		else {
			Thread.currentThread().interrupt();
			executer.cancelThread();
		}
	}
	
	/**
	 * Returns the shouldRun result, so true means the task may still run; any side effect in the
	 * condition happens here too.
	 */
	public boolean isCanceled() {
		return cancelCondition.shouldRun();
	}

	public void setCancelCondition(ICancelCondition cancelCondition) {
		this.cancelCondition = cancelCondition;
		
	}
	
}
