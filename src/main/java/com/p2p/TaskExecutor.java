/*
 * One shared pool that runs the SDK's background work.
 */
package com.p2p;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The SDK's background pool: custom-data send and read loops, network detection, server sync. */
public class TaskExecutor {
	/**
	 * Four threads at most. The unbounded queue makes extra tasks wait rather than be rejected.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	static {
		// Lets even the core threads end after 30 idle seconds, so the pool holds no threads when
		// quiet.
		executor.allowCoreThreadTimeOut(true);
	}

	public static void execute(Runnable task) {
		executor.execute(task);
	}

	/** Drops a task that has not started yet. */
	public static boolean remove(Runnable task) {
		return executor.remove(task);
	}
}
