/*
 * Reacts to edits in a field of the AddCreditCard screen by either triggering trade password
 * verification or re-checking the current step, and toggles the next button to match.
 */
package com.dradaza.credit_card;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入监听
 */
class CardInputWatcher implements TextWatcher {
	final AddCreditCard card;
	private int mode; // 1-输入满6位时校验，2-根据当前步骤更新按钮状态

	/**
	 * 构造器
	 * 
	 * @param mode
	 */
	public CardInputWatcher(AddCreditCard card, int mode) {
		this.card = card;
		this.mode = mode;
	}

	@Override
	public void afterTextChanged(Editable ets) {
		switch (mode) {
		case 1:
			// Every edit at or past six characters calls verification again, not only the one that
			// reaches six.
			if (ets.toString().length() >= 6) {
				card.verifyTradePassword();
			} else {
				card.setNextEnabled(false);
			}
			break;
		case 2:
			// Validity is judged against the step the progress view currently shows, so the
			// watcher keeps no step state of its own.
			if (card.isStepValid(card.progressView.getProgress())) {
				card.setNextEnabled(true);
			} else {
				card.setNextEnabled(false);
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int start, int before,
			int count) {

	}

}
