/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app), which is not served from any registry.
 * No payment is made: every payV2 answers that the user cancelled (resultStatus 6001), unless a test
 * itself calls answerPaid to make the next payments answer paid (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static String paidResult;

	public PayTask(Activity activity) {
	}

	/** For a test only: later payments answer paid with this synchronous result text */
	public static void answerPaid(String result) {
		paidResult = result;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> answer = new HashMap<String, String>();
		if (paidResult == null) {
			answer.put("resultStatus", "6001");
			answer.put("result", "");
			answer.put("memo", "用户中途取消");
		} else {
			answer.put("resultStatus", "9000");
			answer.put("result", paidResult);
			answer.put("memo", "");
		}
		return answer;
	}
}
