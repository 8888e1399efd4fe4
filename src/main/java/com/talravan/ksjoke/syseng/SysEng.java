/*
 * One shared instance owns one daemon worker thread. addEvent queues an event, addDelayEvent
 * queues it after a delay, and addSynchEvent bypasses the worker.
 */
package com.talravan.ksjoke.syseng;

import com.talravan.ksjoke.struct.AbsEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's events on one background worker, in the order they are added.
 */
public class SysEng {
	private static final SysEng m_SysEng = new SysEng();
	private final ScheduledExecutorService m_Worker = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "SysEng");
					// A daemon thread does not keep the process alive when only queued events
					// remain.
					thread.setDaemon(true);
					return thread;
				}
			});

	private SysEng() {
	}

	public static SysEng getInstance() {
		return m_SysEng;
	}

	public void addEvent(AbsEvent event) {
		// With one thread, an event starts only after the previous one ends, so two events never
		// run at the same time.
		m_Worker.execute(event);
	}

	public void addDelayEvent(AbsEvent event, long delay) {
		// The delay is in milliseconds; e.g. 3000 runs the event no sooner than three seconds
		// later, and later still if another event is running then.
		m_Worker.schedule(event, delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs the event at once on the calling thread.
	 */
	public void addSynchEvent(AbsEvent event) {
		event.run();
	}
}
