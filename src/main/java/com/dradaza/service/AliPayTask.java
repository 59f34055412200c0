/*
 * Runs the blocking Alipay payV2 call off the UI thread and passes its result map to the owning
 * service's handler, tagged SDK_PAY_FLAG.
 */
package com.dradaza.service;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.dradaza.utils.LogUtils;

import java.util.Map;

class AliPayTask implements Runnable {
	final ScanPayService owner;
	private final String payInfo;

	AliPayTask(ScanPayService scanpayservice, String s) {
		owner = scanpayservice;
		payInfo = s;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(owner.activity);
		Map<String, String> result = alipay.payV2(payInfo, true);
		LogUtils.log("msp:" + result.toString());

		// Posting through resultHandler moves result handling onto that handler's thread.
		Message msg = new Message();
		msg.what = ScanPayService.SDK_PAY_FLAG;
		msg.obj = result;
		owner.resultHandler.sendMessage(msg);
	}
}
