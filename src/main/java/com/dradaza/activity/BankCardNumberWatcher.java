/*
 * Reacts to edits of the card-number field. Once at least 16 digits are typed, it asks the
 * activity to look up the card's BIN. Dropping back to exactly 15 digits clears the card type, the
 * credit-card flag and the expiry and CVV2 rows.
 */
package com.dradaza.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dradaza.session.UserSession;

class BankCardNumberWatcher implements TextWatcher{
	
	final AddBankCardActivity activity;

	BankCardNumberWatcher(AddBankCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after){
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
		activity.updateNextButton();
		
		// Only spaces are stripped before counting, so "1234 5678 9012 3456" counts as 16 and
		// triggers a lookup on this and every further keystroke.
		if(s.toString().trim().replaceAll(" ", "").length() >= 16){
			activity.queryCardBin(UserSession.getInstance().getMobile());
		}else if(s.toString().trim().replaceAll(" ", "").length() == 15) {
			activity.cardTypeText.setText("");
			activity.creditCard = false;
			activity.dateLimitRow.setVisibility(View.GONE);
			activity.cvv2Row.setVisibility(View.GONE);
			
			activity.updateNextButton();
		}
	}
	
}
