/*
 * Callback that FlipAnimation calls once per frame with the animation's interpolated progress,
 * from 0 to 1.
 */
package com.dradaza.utils;

/**
 * 进度监听器
 * 
 */
public interface ProgressListener {

	public void onProgress(float percent);
}
