package com.dradaza.request;

/**
 * Despite its name, onComplete is called before the request starts, not after it ends.
 */
public interface ResponseCallback {

	/**
	 * 网络请求开始时调用
	 * 
	 * @param service
	 *            服务号
	 */
	void onComplete(ServiceCommand service);

	/**
	 * 网络请求完成后且成功响应调用
	 * 
	 * @param service
	 *            服务号
	 * @param response
	 *            成功响应返回
	 */
	void onSuccess(ServiceCommand service, Object response);

	/**
	 * 网络请求异常时且失败响应调用
	 * 
	 * @param service
	 *            服务号
	 * @param message
	 *            异常信息
	 */
	void onError(ServiceCommand service, String message);
}
