/*
 * Relays each network event to the static PaymentClient.resultCallback. The target is whichever
 * callback PaymentClient.sendRequest stored most recently at the moment the event fires.
 */
package com.dradaza.request;

/**
 * 内部回调
 * 
 */
class CallbackBridge implements ResponseCallback {

	@Override
	public void onComplete(ServiceCommand service) {
		PaymentClient.resultCallback.onComplete(service);
	}

	@Override
	public void onSuccess(ServiceCommand service, Object response) {
		PaymentClient.resultCallback.onSuccess(service, response);

	}

	@Override
	public void onError(ServiceCommand service, String errorMsg) {
		PaymentClient.resultCallback.onError(service, errorMsg);
	}

}
