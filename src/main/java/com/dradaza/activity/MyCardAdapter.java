/*
 * Lists the activity's bank cards followed by one trailing add-card row. Each card row shows a
 * logo chosen by the card's bank id, the bank name, and the text inside the parentheses of the
 * card name. Rows are built fresh on every call rather than recycled, and getItem and getItemId
 * carry no data.
 */
package com.dradaza.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.model.BankCard;

class MyCardAdapter extends BaseAdapter {
	final MyCardActivity activity;

	MyCardAdapter(MyCardActivity myCardActivity) {
		this.activity = myCardActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// One row past the cards is reserved for the add-card item, so an empty card list still
		// yields one row.
		return activity.cards.size() + 1;
	}

	/**
	 * Returns null for every position, and getItemId returns 0, so callers must map positions to
	 * activity.cards themselves and allow for the final add-card position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: each call inflates a new view, so card rows and the
		// add-card row never share a recycled layout.
		View myCardView = null;

		// Positions below the card count render a card. The position equal to cards.size() renders
		// the add-card layout.
		if (position < activity.cards.size()) {
			myCardView = View.inflate(activity,
					R.layout.activity_mycard_item, null);
			ImageView cardLogo = (ImageView) myCardView
					.findViewById(R.id.myCardImageViewBankItem);
			TextView cardName = (TextView) myCardView
					.findViewById(R.id.myCardTextViewBankNameItem);
			TextView cardInfo = (TextView) myCardView
					.findViewById(R.id.myCardTextViewUserInfoItem);

			// The bank id selects the logo: each listed id maps to the drawable named
			// logo<id>bank. The id must be non-null because equals is called on it.
			String imgSource = ((BankCard) activity.cards.get(position)).getBankId();

			if (imgSource.equals("01020000")) {
				cardLogo.setImageResource(R.drawable.logo01020000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("01030000")) {
				cardLogo.setImageResource(R.drawable.logo01030000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("01040000")) {
				cardLogo.setImageResource(R.drawable.logo01040000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("01050000")) {
				cardLogo.setImageResource(R.drawable.logo01050000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03010000")) {
				cardLogo.setImageResource(R.drawable.logo03010000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03020000")) {
				cardLogo.setImageResource(R.drawable.logo03020000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03030000")) {
				cardLogo.setImageResource(R.drawable.logo03030000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03040000")) {
				cardLogo.setImageResource(R.drawable.logo03040000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03080000")) {
				cardLogo.setImageResource(R.drawable.logo03080000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03090000")) {
				cardLogo.setImageResource(R.drawable.logo03090000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03100000")) {
				cardLogo.setImageResource(R.drawable.logo03100000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03130011")) {
				cardLogo.setImageResource(R.drawable.logo03130011bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03134402")) {
				cardLogo.setImageResource(R.drawable.logo03134402bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("04020031")) {
				cardLogo.setImageResource(R.drawable.logo04020031bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("04030000")) {
				cardLogo.setImageResource(R.drawable.logo04030000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03050000")) {
				cardLogo.setImageResource(R.drawable.logo03050000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03130031")) {
				cardLogo.setImageResource(R.drawable.logo03130031bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03060000")) {
				cardLogo.setImageResource(R.drawable.logo03060000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03130032")) {
				cardLogo.setImageResource(R.drawable.logo03130032bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03133201")) {
				cardLogo.setImageResource(R.drawable.logo03133201bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03133302")) {
				cardLogo.setImageResource(R.drawable.logo03133302bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03133301")) {
				cardLogo.setImageResource(R.drawable.logo03133301bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03160000")) {
				cardLogo.setImageResource(R.drawable.logo03160000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("03180000")) {
				cardLogo.setImageResource(R.drawable.logo03180000bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("07813501")) {
				cardLogo.setImageResource(R.drawable.logo07813501bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("13133307")) {
				cardLogo.setImageResource(R.drawable.logo13133307bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("31316100")) {
				cardLogo.setImageResource(R.drawable.logo31316100bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("31326102")) {
				cardLogo.setImageResource(R.drawable.logo31326102bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("31345200")) {
				cardLogo.setImageResource(R.drawable.logo31345200bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else if (imgSource.equals("31379103")) {
				cardLogo.setImageResource(R.drawable.logo31379103bank);
				cardLogo.setVisibility(View.VISIBLE);
			} else {
				// Ids not in the list hide the logo with GONE, so it takes no layout space.
				cardLogo.setVisibility(View.GONE);
			}

			// The name must contain "(" and end with ")". The text before the parenthesis becomes
			// the bank name and the text inside follows the 尾号 label, so "Bank(1234)" shows "Bank"
			// and "尾号1234".
			String name = ((BankCard) activity.cards.get(position)).getName();
			cardName.setText(name.subSequence(0,
					name.indexOf("(")));
			cardInfo.setText("尾号"
					+ name.subSequence(name.indexOf("(") + 1,
							name.length() - 1));
		} else {
			// The add-card row only inflates its layout; no data or listener is bound to it here.
			myCardView = View.inflate(activity,
					R.layout.activity_mycard_addcard_item, null);
		}

		return myCardView;
	}

}
