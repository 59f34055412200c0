/*
 * Callbacks given to PaymentClient: onComplete when a request starts, onSuccess or onError with
 * its outcome, and onMessage when no params were given.
 */
package com.dradaza.request;

/**
 * 基于params参数得到的json String请求回调
 * 
 */
public interface ResultCallback {

	void onComplete(ServiceCommand commamd);

	void onSuccess(ServiceCommand commamd, Object params);

	void onMessage(ServiceCommand commamd, String message);

	void onError(ServiceCommand commamd, String message);
}
