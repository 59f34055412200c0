/*
 * Callback interface that receives an int user id when something starts and when it stops.
 */
package com.dradaza.listener;

/**
 * 带整型参数的事件回调接口
 * */
public interface IntEventListener {
	void onStart(int userid);
	void onStop(int userid);
}
