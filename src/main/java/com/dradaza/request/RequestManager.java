package com.dradaza.request;

import java.util.Map;

/**
 * 网络请求管理类 提供自动管理http参数，完成请求
 * 
 */
public class RequestManager {

	private volatile static RequestManager instance;

	// 内部请求回调
	public static ResponseCallback callback = null;

	private RequestManager() {

	}

	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据服务号获取请求url
	 * 
	 * @param command
	 *            服务号
	 * @return http url
	 */
	public static String getUrl(ServiceCommand command) {
		Map params = RequestParams.getParams(command);
		String baseUrl = (String) params.get("InterfaceUrlStr");
		return baseUrl;
	}

	/**
	 * 网络请求
	 * 
	 * @param params
	 *            http请求参数
	 * @param callback
	 *            请求回调
	 * @param command
	 *            服务号
	 */
	public void request(Object params, ResponseCallback callback,
			ServiceCommand command) {
		// 获取请求方式
		String method = getQueryType(command);
		// 获取请求网址
		String url = getUrl(command);

		// 通知开始请求
		callback.onComplete(command);

		// 网络请求任务
		RequestTask task = new RequestTask(this, method, url, params, callback,
				command);
		// onComplete has already run on the caller's thread, so it always precedes onSuccess or
		// onError from the pool.
		TaskExecutor.enqueue(task);
	}

	/**
	 * 获取请求方式
	 * 
	 * @param command
	 *            服务号
	 * @return String 请求方式
	 */
	public static String getQueryType(ServiceCommand command) {
		Map interfaceParams = RequestParams.getParams(command);
		Object interFaceType = interfaceParams.get("InterfaceQueryType");
		// The check is case-sensitive, and RequestTask acts only on exactly "POST" or "GET".
		if (null == interFaceType || interFaceType.equals("")) {
			// 默认post
			interFaceType = "POST";
		}
		return (String) interFaceType;
	}

}
