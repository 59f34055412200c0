/*
 * Entry point for sending a command to the payment server. sendCommand serializes the caller's map
 * to JSON, 3DES-encrypts it with ServerConfig.secretKey and packs it with cmdId and the merchant
 * id. sendRequest stores the caller's callback in the static resultCallback and passes the map to
 * send. send queues the request through RequestManager with a CallbackBridge that reports to the
 * stored callback. Because that callback is a single static field, a newer request redirects the
 * results of earlier ones still in flight.
 */
package com.dradaza.request;

import com.dradaza.common.ServerConfig;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求处理
 * 
 */
public class PaymentClient extends BaseRequest {

	/**
	 * volatile makes the double-checked lazy creation in getInstance publish a fully built
	 * instance.
	 */
	private volatile static PaymentClient instance;

	public static ResultCallback resultCallback = null;

	private PaymentClient() {

	}

	public static PaymentClient getInstance() {
		if (instance == null) {
			synchronized (PaymentClient.class) {
				if (instance == null) {
					instance = new PaymentClient();
				}
			}
		}
		return instance;
	}

	/**
	 * 默认请求方式
	 * 
	 * @param params
	 *            参数 Map
	 * @param resultcallback
	 *            请求回调
	 * @param service
	 *            服务号
	 */
	public void sendRequest(Object params, ResultCallback resultcallback,
			ServiceCommand service) {
		// 保存请求回调
		resultCallback = resultcallback;

		// With null params there is no network call; the callback only gets onMessage with an
		// empty message.
		if (params == null) {
			resultCallback.onMessage(service, "");

		} else {
			send((Map) params, service);
		}
	}

	public void sendCommand(String cmdId, Map resp,
			ResultCallback resultcallback, ServiceCommand service) {
		Map reqData = new HashMap();

		reqData.put("cmdId", cmdId);
		reqData.put("merId", ServerConfig.transEntryMerchantId);

		try {
			// If serialization or encryption throws, the exception is logged and the request still
			// goes out without reqData.
			String reqDataTxt = JsonUtils.toJson(resp);
					
			// 报文加密
			reqDataTxt = DesCipher.encrypt(reqDataTxt,
					ServerConfig.secretKey);
			
			reqData.put("reqData", reqDataTxt);
		} catch (Exception e) {
			LogUtils.log(e);
		}

		sendRequest(reqData, resultcallback, service);
	}

	/**
	 * 网络请求
	 * 
	 * @param params
	 *            请求参数
	 * @param service
	 *            请求服务号
	 */
	public static void send(Object params, ServiceCommand service) {
		// Exceptions while queueing are only printed, and no callback is made for them.
		CallbackBridge bridge = new CallbackBridge();

		try {
			RequestManager requestmanager = RequestManager.getInstance();

			// 网络请求
			requestmanager.request(params, bridge, service);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
