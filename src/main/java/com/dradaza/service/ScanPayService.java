/*
 * Builds and signs a scan-payment order request, sends it, and acts on the reply by opening the
 * result screen, launching Alipay, or showing a dialog. An Alipay launch runs AliPayTask on a new
 * thread. PayResultHandler then writes that result into the package-private fields here and calls
 * sendAliPaySynResp to report it to the server. All state lives on one lazily created singleton,
 * so requestScanPay must come before the reply handling that reads activity, transAmt and params.
 */
package com.dradaza.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dradaza.common.ServerConfig;
import com.dradaza.request.PaymentClient;
import com.dradaza.request.ServiceCommand;
import com.dradaza.session.UserSession;
import com.dradaza.swipcodewithcamera.SwipCodeWithCameraPayResultDetail;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主扫支付的业务流程处理
 * 
 */
public class ScanPayService extends PayDialogHelper {

	/**
	 * Volatile so other threads see a fully constructed instance through the double-checked test
	 * in getInstance.
	 */
	private volatile static ScanPayService instance;

	private ScanPayService() {
	}

	public static ScanPayService getInstance() {
		if (instance == null) {
			synchronized (PayMethodSelector.class) {
				if (instance == null) {
					instance = new ScanPayService();
				}
			}
		}
		return instance;
	}

	/**
	 * Filled by requestScanPay (transAmt) and parseResult, then read by PayResultHandler to build
	 * the same result-screen extras after an Alipay payment.
	 */
	String transAmt, custShowName, subsidyAmt, ordId, sysDateTime, payStat,
			oppSide, payConCode, disAmt, transDate, transSeqId, advImageUrl,
			advImageHref, couponsRealAmt;

	/**
	 * 解析主扫下单返回的内容
	 */
	private void parseResult() {
		// A reply without transStat is treated as a network or system failure.
		if (params.containsKey("transStat")) {
			custShowName = (String) params.get("custShowName");
			ordId = (String) params.get("ordId");
			sysDateTime = (String) params.get("sysDateTime");
			payStat = (String) params.get("payStat");
			oppSide = (String) params.get("oppSide");
			payConCode = (String) params.get("payConCode");
			disAmt = (String) params.get("disAmt");
			transDate = (String) params.get("transDate");
			transSeqId = (String) params.get("transSeqId");
			subsidyAmt = (String) params.get("subsidyAmt");
			advImageUrl = (String) params.get("advImageUrl2");
			advImageHref = (String) params.get("advImageHref2");
			couponsRealAmt = (String) params.get("couponsRealAmt");

			// transStat "S" is an immediate success and "A" needs Alipay. "T" shows respMsg with a
			// confirm and a forgot-password button. Any other value shows respMsg in an alert.
			if ("S".equals(params.get("transStat"))) {
				Intent intent = new Intent();
				intent.setClass(activity,
						SwipCodeWithCameraPayResultDetail.class);
				intent.putExtra("transAmt", transAmt);
				intent.putExtra("custShowName", custShowName);
				intent.putExtra("ordId", ordId);
				intent.putExtra("sysDateTime", sysDateTime);
				intent.putExtra("payStat", payStat);
				intent.putExtra("oppSide", oppSide);
				intent.putExtra("payConCode", payConCode);
				intent.putExtra("disAmt", disAmt);
				intent.putExtra("transDate", transDate);
				intent.putExtra("transSeqId", transSeqId);
				intent.putExtra("subsidyAmt", subsidyAmt);
				intent.putExtra("advImageUrl2", advImageUrl);
				intent.putExtra("advImageHref2", advImageHref);
				intent.putExtra("couponsRealAmt", couponsRealAmt);
				activity.startActivity(intent);
				activity.finish();
			} else if ("A".equals(params.get("transStat"))) {// 调起支付宝支付
				// signContent holds the Alipay order string and the out-trade number joined by
				// "|"; for example, "abc|123" gives payInfo "abc" and outTradeNo "123".
				String temp = (String) params.get("signContent");
				String[] split = temp.split("\\|");
				outTradeNo = split[1];
				String payInfo = split[0];
				// payV2 blocks, so it runs on a new thread rather than on the one handling this
				// response.
				Runnable payRunnable = new AliPayTask(this, payInfo);
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else if ("T".equals(params.get("transStat"))) {
				super.showConfirmDialog(activity,
						(String) params.get("respMsg"), "提示",
						11, "确定", "忘记密码", false);
			} else {
				super.showAlertDialog(activity,
						(String) params.get("respMsg"), "提示",
						0, "确定");
			}
		} else {
			super.showAlertDialog(activity, "网络或系统错误", "提示",
					0, "确定");
		}
	}

	/**
	 * Tag shared with AliPayTask and PayResultHandler to mark Alipay result messages.
	 */
	static final int SDK_PAY_FLAG = 1;// 主线程Handler判断支付结果依据

	// 支付宝同步通知的结果要发给服务器
	String memo = "";
	String resultCode = "";
	String reminderDate = "";
	String appId = "";
	private String outTradeNo = "";// 发起交易，服务器返回
	String tradeNo = "";
	String totalAmount = "";
	String sellerId = "";
	String charset = "";
	String timestamp = "";
	private String isSuccess = "";
	String sign = "";
	String signType = "";

	Handler resultHandler = new PayResultHandler(this);

	/**
	 * 主扫支付
	 */
	public void requestScanPay(Activity activity, String transCode,
			String transAmt, String payId, String transPwd,
			String isNeedReBind, String authCode, String acctDate,
			String sysSeqId, String gateId, String smsSeq,
			String subsidyAmount, String totalAmt, String pictureSize,
			Boolean useCoupons, String couponsId, String productCode,
			String subject, String body) {
		this.activity = activity;
		this.transAmt = transAmt;

		confirmListener = this;

		// Twenty-one name/value pairs. Index order matters because chkValue hashes slots 0 to 6 by
		// position.
		String[][] parameters = new String[21][2];

		parameters[0][0] = "merId";
		parameters[0][1] = ServerConfig.transEntryMerchantId;

		parameters[1][0] = "ordId";
		parameters[1][1] = generateOrderId();

		parameters[2][0] = "usrMp";
		parameters[2][1] = UserSession.getInstance().getMobile();

		parameters[3][0] = "transCode";
		parameters[3][1] = transCode;

		parameters[4][0] = "transAmt";
		parameters[4][1] = transAmt;

		parameters[5][0] = "payId";
		parameters[5][1] = payId;

		parameters[6][0] = "transPwd";
		// An empty password stays empty instead of being digested, so callers without one send "".
		if (!"".equals(transPwd)) {
			parameters[6][1] = digest(transPwd + ServerConfig.signKey)
					.toUpperCase();
		} else {
			parameters[6][1] = "";
		}
		parameters[7][0] = "isNeedReBind";
		parameters[7][1] = isNeedReBind;

		parameters[8][0] = "authCode";
		parameters[8][1] = authCode;

		parameters[9][0] = "acctDate";
		parameters[9][1] = acctDate;

		parameters[10][0] = "sysSeqId";
		parameters[10][1] = sysSeqId;

		parameters[11][0] = "gateId";
		parameters[11][1] = gateId;

		parameters[12][0] = "smsSeq";
		parameters[12][1] = smsSeq;

		parameters[13][0] = "subsidyAmt";
		// Only subsidyAmt is normalised to two decimals; transAmt and totalAmt go out as given.
		parameters[13][1] = escapeJson(subsidyAmount);

		parameters[14][0] = "totalAmt";
		parameters[14][1] = totalAmt;

		parameters[15][0] = "pictureSize";
		parameters[15][1] = pictureSize;

		parameters[16][0] = "couponsId";
		// With useCoupons false, couponsId is sent as an empty string.
		parameters[16][1] = useCoupons ? couponsId : "";

		parameters[17][0] = "productCode";
		parameters[17][1] = productCode;

		parameters[18][0] = "subject";
		parameters[18][1] = subject;

		parameters[19][0] = "body";
		parameters[19][1] = body;

		parameters[20][0] = "chkValue";
		// The check value digests merId, ordId, usrMp, transCode, transAmt, payId and the hashed
		// password, concatenated in that order with signKey appended, and is upper-cased.
		parameters[20][1] = digest(
				parameters[0][1] + parameters[1][1] + parameters[2][1]
						+ parameters[3][1] + parameters[4][1]
						+ parameters[5][1] + parameters[6][1]
						+ ServerConfig.signKey).toUpperCase();

		String requestBody = buildParams(parameters);

		showProgressDialog("正在发送请求，请稍候", false);
		// Request code 126 routes the reply to parseResult in onResponse.
		sendRequest("scanTrfTrans", ServerConfig.transEntryUrl,
				requestBody, "post", null, 126, 20000);
	}

	/**
	 * 金额转换
	 */
	protected String escapeJson(String s) {
		// Keeps at most two decimals by truncating, not rounding: "12.5" becomes "12.50", "12.345"
		// becomes "12.34" and "12" becomes "12.00".
		StringBuffer sb = new StringBuffer();
		if (s != null && s.contains(".")) {// 小数
			String[] split = s.split("\\.");
			sb.append(split[0] + ".");
			if (split[1].length() == 1) {
				sb.append(split[1] + "0");
			} else if (split[1].length() == 2) {
				sb.append(split[1]);
			} else {
				sb.append(split[1].substring(0, 2));
			}
		} else {
			sb.append(s + ".00");// 整数补齐两位小数
		}
		return sb.toString();
	}

	@Override
	public void onResponse(HashMap params, int requestCode) {
		super.onResponse(params, requestCode);
		LogUtils.log(params.toString());
		// Stored before the switch because parseResult and logAliPaySynResp read the field rather
		// than a parameter.
		this.params = params;
		dismissProgressDialog();
		switch (requestCode) {
		case 126:
			parseResult();
			break;
		// Replies with code 180 are only logged.
		case 180:
			logAliPaySynResp();
			break;
		}
	}

	/**
	 * 打印服务器返回的支付宝同步结果
	 */
	private void logAliPaySynResp() {
		LogUtils.log(params + "===AliPaySynResp");
	}

	/**
	 * 将支付宝同步通知的支付结果发给服务器
	 */
	public void sendAliPaySynResp() {
		// This local map shadows the params field, so the stored order reply is left untouched.
		Map<String, String> params = new HashMap<String, String>();
		params.put("usrMp", UserSession.getInstance().getMobile());
		params.put("memo", memo);
		params.put("code", resultCode);
		params.put("msg", "");
		params.put("reminderDate", reminderDate);
		params.put("appId", appId);
		params.put("outTradeNo", outTradeNo);
		params.put("tradeNo", tradeNo);
		params.put("totalAmount", totalAmount);
		params.put("sellerId", sellerId);
		params.put("charset", charset);
		params.put("timestamp", timestamp);
		params.put("isSuccess", isSuccess);
		params.put("sign", sign);
		params.put("signType", signType);
		params.put("token", "");
		// resultCode is "9000" on success and "4000" on any other status, as set by
		// PayResultHandler just before this call.
		PaymentClient.getInstance().sendCommand("aliPaySynRespThreeDes", params,
				serviceCallback, ServiceCommand.ALIPYSYNRESP);
	}
}
