/*
 * Receives payment actions. submitPayment saves the given parameters on the activity before it
 * calls submitOrder. selectPayMethod does nothing.
 */
package com.dradaza.activity;

import java.util.Map;

import com.dradaza.service.PayActionListener;

/**
 * 支付结果的接收
 *
 */
class SubmitResultCallback implements PayActionListener {
	final CommoditySubmitActivity activity;

	SubmitResultCallback(CommoditySubmitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void selectPayMethod(Map params) {
		
	}

	@Override
	public void submitPayment(Map params) {
		// 保存支付参数
		activity.payParams = params;
		// 提交订单
		activity.submitOrder();
	}
}
