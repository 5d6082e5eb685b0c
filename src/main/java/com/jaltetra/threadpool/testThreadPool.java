/*
 * Schedules a logging task every 10 seconds through the shared pool, with a condition that allows
 * five runs. On the sixth check the wrapper calls cancelThread, which cancels the stored future.
 */
package com.jaltetra.threadpool;

import com.jaltetra.common.log.HLogger;

import java.util.concurrent.ScheduledFuture;

public class testThreadPool implements IThreadExecuter {
	private HLogger logger=new HLogger(testThreadPool.class.getName());
	private ScheduledFuture<?> sf=null;
	
	@Override
	public void cancelThread() {
		if(sf!=null) {
			sf.cancel(true);
		}
		
	}

	public void init() {
		HSCSThreadPool p = HSCSThreadPool.getInstance();
		Runnable rb = new Runnable() {
			@Override
			public void run() {
				logger.debug(""+System.currentTimeMillis());
			}
		};
		ICancelCondition cancelCondition=new ICancelCondition() {
			private int index=0;
			@Override
			public boolean shouldRun() {
				index++;
				
				// Each check sleeps 200 ms before deciding.
				try {Thread.sleep(200);}catch(Exception e) {e.printStackTrace();}
				// Calls 1 to 5 return true; the sixth returns false and stops the task.
				if(index>5) {
					logger.debug("End run");
					return false;
				}
				return true;
			}
		};
		HSCSRunnable runnable = new HSCSRunnable(rb,cancelCondition,this);
		// sf is only read on the sixth check, so it is set by then even though the first run
		// starts at once.
		sf=p.add(runnable, 0, 10);
	}

	public static void main(String[] args) {
		new testThreadPool().init();
	}
}
