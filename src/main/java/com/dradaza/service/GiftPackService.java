/*
 * Queries and claims gift packs for the logged-in user's mobile number through PaymentClient
 * commands, then routes each reply to a caller-supplied callback. Both requests store the callback
 * in one shared field on a lazily created singleton and register the service itself as
 * confirmListener before sending. Replies arrive in onRequestResult, where transStat "S" leads to
 * onConfirm and anything else to onCancel. A failed request ends in onCancel with a shared error
 * response.
 */
package com.dradaza.service;

import android.app.Activity;

import com.dradaza.session.UserSession;
import com.dradaza.request.NetConstants;
import com.dradaza.request.PaymentClient;
import com.dradaza.request.ServiceCommand;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼品券业务类
 * 
 */
public class GiftPackService extends PayDialogHelper {

	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built object to
	 * other threads.
	 */
	private volatile static GiftPackService getInstance;

	private GiftPackService() {
	}

	public static GiftPackService getInstance() {
		if (getInstance == null) {
			synchronized (GiftPackService.class) {
				if (getInstance == null) {
					getInstance = new GiftPackService();
				}
			}
		}
		return getInstance;
	}

	/**
	 * Every request overwrites this field, so when two requests overlap, both replies reach the
	 * callback passed by the later one.
	 */
	private ResultCallback callback;

	/**
	 * 查询礼品券（红包等）
	 */
	public void queryGiftPacks(Activity activity, ResultCallback callback) {
		confirmListener = this;
		this.activity = activity;
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("usrMp", UserSession.getInstance().getMobile());
		params.put("pictureSize", "350");
		LogUtils.log(JsonUtils.toJson(params));
		PaymentClient.getInstance().sendCommand("queryGiftpacksThreeDes",
				params, serviceCallback,
				ServiceCommand.QUERYGIFTPACKSTHREEDES);
	}

	@Override
	public void onRequestResult(ServiceCommand command, Object result) {
		super.onRequestResult(command, result);
		Map<String, String> map;
		switch (command) {
		case QUERYGIFTPACKSTHREEDES:// 查询礼品券
			map = JsonUtils.fromJson(result.toString(), Map.class);
			if ("S".equals(map.get("transStat"))) {
				callback.onConfirm(map);
			} else {
				callback.onCancel(map);
			}
			break;
		case GETGIFTPACKSTHREEDES:// 领取礼品券
			map = JsonUtils.fromJson(result.toString(), Map.class);
			if ("S".equals(map.get("transStat"))) {
				callback.onConfirm(map);
			} else {
				callback.onCancel(map);
			}
			break;
		}
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		callback.onCancel(NetConstants.errorResponse);
	}

	/**
	 * Unlike queryGiftPacks, this leaves activity as it was set by any earlier call.
	 */
	public void getGiftPack(String giftPacksId, ResultCallback callback) {
		confirmListener = this;
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("usrMp", UserSession.getInstance().getMobile());
		params.put("giftpacksId", giftPacksId);
		LogUtils.log(JsonUtils.toJson(params));
		PaymentClient.getInstance().sendCommand("getGiftpacksThreeDes", params,
				serviceCallback, ServiceCommand.GETGIFTPACKSTHREEDES);
	}
}
