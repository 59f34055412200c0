/*
 * Wraps the async HTTP handler with this app's message format: post encrypts the request and sends
 * it with cmdId and merId, onSuccess decrypts the reply and flattens it into a map, and any
 * failure becomes one of two NetConstants messages. Subclasses supply onAnswer and
 * onFailure(String).
 */
package com.dradaza.request;

import com.dradaza.common.ServerConfig;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;

import cz.msebera.android.httpclient.Header;

/**
 * 异步请求：按 PaymentClient 的报文格式（cmdId、merId、3DES 加密的 reqData）提交表单，
 * 解密应答的 respData，在主线程交给 onAnswer；失败时交给 onFailure
 */
public abstract class AnswerHandler extends AsyncHttpResponseHandler {

	public void post(String cmdId, String url, String reqString, int timeout) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("cmdId", cmdId);
		params.put("merId", ServerConfig.transEntryMerchantId);
		try {
			// If encryption fails, onFailure runs at once on the calling thread and nothing is
			// sent.
			params.put("reqData", DesCipher.encrypt(reqString, ServerConfig.secretKey));
		} catch (Exception e) {
			LogUtils.log(e);
			onFailure(NetConstants.networkErrorMessage);
			return;
		}
		AppManager.getInstance().getHttpClient(timeout).post(url, params, this);
	}

	/**
	 * 应答报文转为 HashMap：值均为字符串，嵌套的数组、对象保留其 JSON 文本
	 */
	public static HashMap parse(String body) throws Exception {
		// The body must be JSON with a respData field, and its decrypted text is parsed as JSON
		// again; any error is thrown to the caller.
		JSONObject json = new JSONObject(DesCipher.decrypt(
				new JSONObject(body).getString("respData"), ServerConfig.secretKey));
		HashMap map = new HashMap();
		for (Iterator it = json.keys(); it.hasNext();) {
			String key = (String) it.next();
			// toString also turns numbers and booleans into text, so callers can cast every value
			// to String.
			map.put(key, json.get(key).toString());
		}
		return map;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		HashMap answer;
		try {
			answer = parse(new String(body, "UTF-8"));
		} catch (Exception e) {
			// Any decoding, decryption or JSON error is reported as the network error message, not
			// as a separate kind of failure.
			LogUtils.log(e);
			onFailure(NetConstants.networkErrorMessage);
			return;
		}
		LogUtils.log("resp:" + answer);
		onAnswer(answer);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		// Only a SocketTimeoutException maps to the timeout message; every other error, HTTP error
		// codes included, uses the network message.
		onFailure(error instanceof SocketTimeoutException ? NetConstants.timeoutMessage
				: NetConstants.networkErrorMessage);
	}

	protected abstract void onAnswer(HashMap answer);

	protected abstract void onFailure(String message);
}
