/*
 * Receives the Alipay result map on the handler's thread and copies the synchronous response
 * fields into ScanPayService. It then has the service report them to the server, and either opens
 * the payment detail screen or shows a failure toast. Messages with any other what value are
 * ignored.
 */
package com.dradaza.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradaza.swipcodewithcamera.SwipCodeWithCameraPayResultDetail;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultHandler extends Handler {
	final ScanPayService owner;

	/**
	 * With no Looper argument the Handler binds to the constructing thread's Looper, which is the
	 * thread that first calls ScanPayService.getInstance().
	 */
	PayResultHandler(ScanPayService scanpayservice) {
		super();
		owner = scanpayservice;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ScanPayService.SDK_PAY_FLAG:
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) msg.obj;
			String result = map.get("result");// 其中包含了同步返回的一些内容
			String resultStatus = map.get("resultStatus");// 决定是否跳到支付结果页面
			owner.memo = map.get("memo");
			// An empty result skips parsing. A JSONException partway through leaves the fields
			// read so far set and the rest at their previous values.
			if (!"".equals(result)) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject response = json
							.getJSONObject("alipay_trade_app_pay_response");
					owner.reminderDate = response.getString("msg");
					owner.appId = response.getString("app_id");
					owner.tradeNo = response.getString("trade_no");
					owner.totalAmount = response.getString("total_amount");
					owner.sellerId = response.getString("seller_id");
					owner.charset = response.getString("charset");
					owner.timestamp = response.getString("timestamp");
					// sign and sign_type sit at the top level of the result, beside
					// alipay_trade_app_pay_response rather than inside it.
					owner.sign = json.getString("sign");
					owner.signType = json.getString("sign_type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only resultStatus "9000" counts as success; every other status is reported to the
			// server as code "4000".
			if (TextUtils.equals(resultStatus, "9000")) {
				owner.resultCode = resultStatus;
				owner.sendAliPaySynResp();// 先把同步结果发给服务器
				Toast.makeText(owner.activity, "支付成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.setClass(owner.activity,
						SwipCodeWithCameraPayResultDetail.class);
				// These extras repeat the keys ScanPayService.parseResult sends, filled from the
				// fields it kept from the order reply, so the detail screen gets the same data on
				// both paths.
				intent.putExtra("transAmt", owner.transAmt);
				intent.putExtra("custShowName", owner.custShowName);
				intent.putExtra("ordId", owner.ordId);
				intent.putExtra("sysDateTime", owner.sysDateTime);
				intent.putExtra("payStat", owner.payStat);
				intent.putExtra("oppSide", owner.oppSide);
				intent.putExtra("payConCode", owner.payConCode);
				intent.putExtra("disAmt", owner.disAmt);
				intent.putExtra("transDate", owner.transDate);
				intent.putExtra("transSeqId", owner.transSeqId);
				intent.putExtra("subsidyAmt", owner.subsidyAmt);
				intent.putExtra("advImageUrl2", owner.advImageUrl);
				intent.putExtra("advImageHref2", owner.advImageHref);
				intent.putExtra("couponsRealAmt", owner.couponsRealAmt);
				owner.activity.startActivity(intent);
				owner.activity.finish();
			} else {
				owner.resultCode = "4000";
				owner.sendAliPaySynResp();// 先把同步结果发给服务器
				Toast.makeText(owner.activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
