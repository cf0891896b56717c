/*
 * Runs submitted tasks on one shared thread pool, created once when the class loads.
 */
package com.daldevex.fit.fcmobile.application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool
{
	private static ExecutorService _Executor;
	static
	{
		// A cached pool creates threads on demand and reuses idle ones.
		_Executor = Executors.newCachedThreadPool();
	}
	
	private ThreadPool() { }
	
	public static Future<?> submit(Runnable task)
	{
		return _Executor.submit(task);
	}
	
	public static ExecutorService getUnderlyingService()
	{
		return _Executor;
	}
}
