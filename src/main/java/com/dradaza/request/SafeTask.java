/*
 * Runnable that calls execute and swallows any Exception it throws, so the exception never reaches
 * the executor.
 */
package com.dradaza.request;

/**
 * 运行任务
 * 
 */
public abstract class SafeTask implements Runnable {

	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
		}
	}

	public abstract void execute();
}
