/*
 * Hands a pay action's map to CreditCardDetail by storing it as params and then calling
 * submitPayment; method selection is ignored.
 */
package com.dradaza.credit_card;

import com.dradaza.service.PayActionListener;

import java.util.Map;

class DetailCallback implements PayActionListener {

	final CreditCardDetail detail;

	 DetailCallback(CreditCardDetail detail) {
		this.detail=detail;
	}

	@Override
	public void submitPayment(Map payMap) {
		detail.params = payMap;
		detail.submitPayment();
	}

	@Override
	public void selectPayMethod(Map selMap) {

	}
}
