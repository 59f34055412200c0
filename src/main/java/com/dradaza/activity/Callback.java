/*
 * Combines a TextWatcher with pay-password callbacks, so one object can be passed as the watcher
 * to showPayPasswordDialog. Only onTextChanged has behaviour: it reports the password when the
 * field holds exactly six characters.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 支付密码框回调：输满6位密码时交给 onPasswordInput
 */
interface Callback extends TextWatcher {

	void onPasswordInput(String password);

	void onExchange();

	@Override
	default void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length must be exactly 6, so a null or longer text is not reported.
		if (s != null && s.length() == 6) {
			onPasswordInput(s.toString());
		}
	}

	@Override
	default void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	default void afterTextChanged(Editable s) {
	}
}
