/*
 * Singleton that asks the server whether the current user has any bound debit card and reports the
 * answer through a BindCardCallback. queryBindCards stores the activity, callback and module in
 * the shared instance and sends request 23. The overriding onResponse keeps the reply in params,
 * and handleBindCardListResponse calls back with true for a non-empty card array. A second query
 * before the first reply replaces the stored callback and module.
 */
package com.dradaza.service;

import android.app.Activity;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.ScreenInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 银行卡服务 <br />
 * 查询用户的绑卡记录。
 */
public class SharedBindCardService extends PayDialogHelper {

	/** 业务模块 */
	private String module;

	private BindCardCallback callback;

	/**
	 * Volatile so that the double-checked locking in getInstance cannot publish a partly
	 * constructed instance to another thread.
	 */
	private volatile static SharedBindCardService instance;

	private SharedBindCardService() {
	}

	public static SharedBindCardService getInstance() {
		if (instance == null) {
			synchronized (SharedBindCardService.class) {
				if (instance == null) {
					instance = new SharedBindCardService();
				}
			}
		}
		return instance;
	}

	public static String TYPE_DEBIT = "D";
	/** 专属模块字段 */
	public static String MODULE_FOREIGN = "F";
	public static String TYPE_CREDIT = "C";

	/**
	 * 请求绑卡列表
	 */
	private void requestBindCardList() {
		// Request 23 always asks for debit cards (cardType D), with isAcctBalPay and isTbPay set
		// to N and an empty amount. module is F only when the caller passed MODULE_FOREIGN.
		// chkValue signs merId, usrMp, cardType and isAcctBalPay with the sign key.
		String[][] Q = new String[8][2];
		Q[0][0] = "merId";
		Q[0][1] = ServerConfig.transEntryMerchantId;
		Q[1][0] = "usrMp";
		Q[1][1] = UserSession.getInstance().getMobile();
		Q[2][0] = "cardType";
		Q[2][1] = "D";
		Q[3][0] = "isAcctBalPay";
		Q[3][1] = "N";
		Q[4][0] = "isTbPay";
		Q[4][1] = "N";
		Q[5][0] = "transAmt";
		Q[5][1] = "";
		Q[6][0] = "module";
		if (MODULE_FOREIGN.equals(module))
			Q[6][1] = "F";
		else
			Q[6][1] = "";
		Q[7][0] = "chkValue";
		Q[7][1] = digest(Q[0][1] + Q[1][1] + Q[2][1] + Q[3][1]
				+ ServerConfig.signKey).toUpperCase();
		String jsonString = buildParams(Q);
		showProgressDialog("正在获取数据，请稍候", false);
		// 请求码23：查询绑卡列表
		sendRequest("queryBindCard", ServerConfig.transEntryUrl,
				jsonString, "post", null, 23,
				20000);
	}

	/**
	 * A status other than S, or a missing field, shows an alert without calling the callback; a
	 * card list that fails to parse also leaves the callback uncalled.
	 */
	private void handleBindCardListResponse() {
		/** 服务端返回标志字段 */
		if (params.containsKey("transStat") && params.containsKey("respMsg")) {
			String transStat = (String) params.get("transStat");
			String msg = (String) params.get("respMsg");
			if ("S".equals(transStat)) {
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray((String) params.get("queryBindCardResults"));
					if (jsonArray != null && jsonArray.length() > 0) {
						callback.onBindCardChecked(true);
					}else
						callback.onBindCardChecked(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else
				showAlertDialog(activity, msg, "提示", 0, "确定");
		} else {
			showAlertDialog(activity, "网络或系统错误", "提示", 0, "确定");
		}
	}

	/**
	 * 查询绑定的银行卡的入口
	 * 
	 * @param context
	 * @param module
	 * @param callback
	 */
	public void queryBindCards(Activity context, String module,
			BindCardCallback callback) {
		activity = context;
		confirmListener = this;
		this.callback = callback;
		this.module = module;
		ScreenInfo.load(activity);
		// 发送请求获取绑卡列表
		requestBindCardList();
	}

	/**
	 * Every reply is treated as the card-list reply, since the request id is not checked.
	 */
	@Override
	public void onResponse(HashMap result, int id) {
		super.onResponse(result, id);
		params = result;
		/** 关闭对话框 */
		dismissProgressDialog();
		LogUtils.log(result.toString());
		handleBindCardListResponse();
	}

}
