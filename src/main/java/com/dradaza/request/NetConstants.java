/*
 * Shared user-facing messages, millisecond timeouts and the fallback JSON returned by
 * HttpUtil.post. All are mutable statics, so changing one affects later requests.
 */
package com.dradaza.request;

public class NetConstants {

	/**
	 * 超时提示
	 */
	public static String timeoutMessage = "连接超时";

	/**
	 * 网络异常提示
	 */
	public static String networkErrorMessage = "网络异常，请重试";

	/**
	 * 连接超时
	 */
	public static int connectTimeout = 60000;

	/**
	 * 读取超时
	 */
	public static int readTimeout = 60000;

	/**
	 * 错误数据返回
	 */
	public static String errorResponse = "{\"transStat\":\"E\",\"respMsg\":\"网络或系统异常\"}";
}
