/*
 * Pay action listener for the second mobile recharge screen. Choosing a pay method does nothing
 * here, while submitting a payment stores its parameters on the activity and starts the recharge.
 */
package com.dradaza.activity;

import com.dradaza.service.PayActionListener;

import java.util.Map;

class MobileRecharge2DataCallback implements PayActionListener {
	final MobileRechargeActivity2 activity;

	MobileRecharge2DataCallback(MobileRechargeActivity2 mobileRechargeActivity2) {
		this.activity = mobileRechargeActivity2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradaza.service.PayActionListener#selectPayMethod
	 * (java.util.Map)
	 */
	@Override
	public void selectPayMethod(Map map) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dradaza.service.PayActionListener#submitPayment(java
	 * .util.Map)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void submitPayment(Map param) {
		// The parameters are stored first so they are already in place when submitRecharge runs.
		activity.payParams = param;
		activity.submitRecharge();
	}
}
