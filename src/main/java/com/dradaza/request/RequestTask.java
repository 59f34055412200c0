/*
 * Background job that runs one HTTP call through HttpUtil, chosen by method name, and reports the
 * outcome to its ResponseCallback. A result equal to a fixed read-timeout text maps to onError
 * with the timeout message; any other result goes to onSuccess. Any exception maps to onError with
 * the network error message.
 */
package com.dradaza.request;

import com.dradaza.utils.LogUtils;

import java.util.Map;

/**
 * 网络请求任务
 * 
 */
class RequestTask extends SafeTask {
	
	/**
	 * 请求方式 GET POST
	 */
	private final String method;

	/**
	 * 请求地址
	 */
	private final String url;

	/**
	 * 请求参数
	 */
	private final Object params;

	/**
	 * 请求回调
	 */
	private final ResponseCallback callback;

	/**
	 * 服务号
	 */
	private final ServiceCommand command;

	RequestTask(RequestManager requestmanager, String method, String url,
			Object params, ResponseCallback callback, ServiceCommand command) {
		this.manager = requestmanager;
		this.method = method;
		this.url = url;
		this.params = params;
		this.callback = callback;
		this.command = command;
	}

	@Override
	public void execute() {
		try {
			// Only the exact uppercase strings POST and GET are handled; any other method finishes
			// without calling the callback.
			if (method.equals("POST")) {
				String result = HttpUtil.post(url, (Map) params);

				// 超时异常处理
				if (!result
						.equals("java.net.SocketTimeoutException: Read timed out")) {
					callback.onSuccess(command, result);
				} else {
					callback.onError(command, NetConstants.timeoutMessage);
				}

			} else if (method.equals("GET")) {
				// get can return null, in which case the equals call throws and the catch reports
				// a network error.
				String result = HttpUtil.get(url, (Map) params);

				// 超时异常处理
				if (!result
						.equals("java.net.SocketTimeoutException: Read timed out")) {
					callback.onSuccess(command, result);
				} else {
					callback.onError(command, NetConstants.timeoutMessage);
				}
			}

		} catch (Exception e) {
			LogUtils.log(e);
			callback.onError(command, NetConstants.networkErrorMessage);
		}
	}

	/**
	 * 请求管理
	 */
	final RequestManager manager;
}
