/*
 * Builds the card picker rows of CreditCardRepayment: one row per bound card, read from its
 * bindCards maps, then a last row with the add-card layout. Each call inflates a new view and does
 * not reuse convertView.
 */
package com.dradaza.credit_card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.HashMap;

class CardListAdapter extends BaseAdapter {
	
	final CreditCardRepayment repayment;
	

	/**
	 * 构造器
	 */
	 CardListAdapter(CreditCardRepayment creditCardRepayment) {
		repayment=creditCardRepayment;
	}

	@Override
	public int getCount() {
		// The extra slot is the add-card row, so an empty bindCards still gives one row.
		return repayment.bindCards.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		if (position < repayment.bindCards.size()) {
			view = View.inflate(repayment.context,
					R.layout.creditcard_card_item, null);

			ImageView imageArrow = (ImageView) view
					.findViewById(R.id.creditcardItemImage);
			TextView textBank = (TextView) view
					.findViewById(R.id.creditcardItemTextViewBank);
			TextView textView = (TextView) view
					.findViewById(R.id.creditcardItemTextViewCardNum);
			TextView textViewNumber = (TextView) view
					.findViewById(R.id.creditcardItemTextViewCardNum1);
			
			// The first twelve digits are always shown as fixed masks; only the last four come
			// from the data.
			textViewNumber.setText("* * * *  * * * *  * * * *  ");

			String bankId = (String) (((HashMap) repayment.bindCards.get(position))
					.get("bankId"));
			String payMethodName = (String) (((HashMap) repayment.bindCards
					.get(position)).get("payMethod"));

			String cardNumber = "";
			String bankName = "";

			// Parses payMethod. For example, XYZ123(6789) has length 12, so cardNumber is
			// characters 7 to 10, giving 6789. bankName stops three characters before the bracket
			// at index 6, giving XYZ. Six characters or fewer leave both empty.
			if (payMethodName.length() > 6) {
				cardNumber = payMethodName.substring(payMethodName.length() - 5,
						payMethodName.length() - 1);
				int i = payMethodName.indexOf("(");
				bankName = payMethodName.substring(0, i - 3);
			}

			textBank.setText(bankName);

			// The four digits are spaced out one by one to line up with the masked groups.
			if (cardNumber != null && cardNumber.length() >= 4) {
				String cardNumberShow = cardNumber.charAt(0) + " "
						+ cardNumber.charAt(1) + " " + cardNumber.charAt(2)
						+ " " + cardNumber.charAt(3);
				textView.setText(cardNumberShow);
			}

			int resId = repayment.getBankIconRes(bankId);
			imageArrow.setImageResource(resId);
		} else {
			view = View.inflate(repayment.context,
					R.layout.creditcard_card_item_add, null);
		}

		return view;
	}

}
