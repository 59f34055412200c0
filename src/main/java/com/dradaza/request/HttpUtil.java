/*
 * Performs blocking HTTP GET and POST calls, each through a fresh DefaultHttpClient with the
 * timeouts from NetConstants. get appends the map to the URL as query parameters and returns the
 * raw body, or null on a non-200 status or any exception. post sends the map as a UTF-8 form and
 * reads a JSON reply. When the reply has a respData field, post returns that field 3DES-decrypted
 * with ServerConfig.secretKey; on failure it returns NetConstants.errorResponse.
 */
package com.dradaza.request;

import android.text.TextUtils;

import com.dradaza.common.ServerConfig;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Http请求工具类
 * 
 */
public class HttpUtil {

	/**
	 * get 请求
	 * 
	 * @param url
	 *            连接地址
	 * @param params
	 *            http请求参数
	 * @return http消息体
	 */
	public static String get(String url, Map params) {
		String response = null;
		if (params != null) {
			try {
				// Only values are URL-encoded: keys are appended as they are, and the map's
				// iteration order sets the parameter order.
				Iterator it = params.keySet().iterator();
				if (url.contains("?")) {
					while (it.hasNext()) {
						String key = (String) it.next();
						// String.valueOf turns a null value into the text null before encoding.
						String value = URLEncoder.encode(
								String.valueOf(params.get(key)), "utf-8");
						url += "&" + key + "=" + value;
					}
				} else {
					int flag = 0;
					while (it.hasNext()) {
						String key = (String) it.next();
						String value = URLEncoder.encode(
								String.valueOf(params.get(key)), "utf-8");
						if (flag == 0) {
							url += "?" + key + "=" + value;
						} else {
							url += "&" + key + "=" + value;
						}
						flag++;
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		HttpGet request = new HttpGet(url);

		try {
			HttpResponse httpResponse = newHttpClient()
					.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = httpResponse.getEntity();
				response = null;

				if (entity != null) {
					response = EntityUtils.toString(entity);
				}
				// 关闭请求
				request.abort();
				return response;
			} else {

				// 关闭请求
				request.abort();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 关闭请求
		request.abort();
		return null;
	}

	/**
	 * 创建 HttpClient
	 * 
	 * @return HttpClient
	 */
	public static HttpClient newHttpClient() {
		HttpClient client = new DefaultHttpClient();
		// Both timeouts are in milliseconds, so at 60000 the connect and each socket read can
		// block for up to a minute.
		client.getParams().setParameter("http.connection.timeout",
				NetConstants.connectTimeout);
		client.getParams().setParameter("http.socket.timeout",
				NetConstants.readTimeout);
		return client;
	}

	/**
	 * POST 请求
	 * 
	 * @param url
	 *            连接地址
	 * @param params
	 *            http请求参数
	 * @return http消息体
	 */
	public static String post(String url, Map params) {

		HttpPost request = new HttpPost(url);
		if (params != null) {
			List nvps = new ArrayList();
			for (Object key : params.keySet()) {

				Object value = params.get(key);
				FormNameValuePair nvp = new FormNameValuePair((String) key,
						value);
				nvps.add(nvp);

			}
			try {
				// Values are sent as the text returned by FormNameValuePair.getValue, which is
				// their toString.
				request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		String str = null;
		try {
			HttpResponse top = newHttpClient()
					.execute(request);
			if (top.getStatusLine().getStatusCode() == 200) {

				HttpEntity e1 = top.getEntity();
				if (e1 != null) {

					// The body is decoded explicitly as UTF-8, whatever charset the entity
					// declares.
					byte b[] = EntityUtils.toByteArray(e1);
					str = new String(b, "utf-8");
					LogUtils.log("密文：" + str);
					if (!TextUtils.isEmpty(str)) {
						// If parsing or decryption throws, the catch below returns errorResponse.
						Map body = (Map) JsonUtils.fromJson(str, Map.class);
						// 解密
						if (body.get("respData") != null) {
							str = DesCipher.decrypt((String) body
									.get("respData"), ServerConfig.secretKey);
						}
					} else {
						// An empty body becomes the error JSON, but a missing entity leaves str
						// null, so null is returned.
						str = NetConstants.errorResponse;
					}
				}
				// 关闭请求
				request.abort();
				return str;
			} else {
				// A non-200 status yields the same error JSON as an exception.
				str = NetConstants.errorResponse;
				// 关闭请求
				request.abort();
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		str = NetConstants.errorResponse;
		// 关闭请求
		request.abort();
		return str;
	}
}
