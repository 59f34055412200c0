/*
 * Queues runnables onto one shared pool of three threads, created lazily on first use;
 * synchronized keeps two callers from each creating a pool.
 */
package com.dradaza.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求任务管理,同时创建3个线程
 * 
 */
public class TaskExecutor {

	/**
	 * 线程池对象
	 */
	static ExecutorService executor;

	public static synchronized void enqueue(Runnable task) {
		if (executor == null) {
			executor = Executors.newScheduledThreadPool(3);
		}
		executor.execute(task);
	}
}
