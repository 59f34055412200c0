/*
 * Shows the host activity's bank cards by name, one row per entry in bankCardList, with a check
 * image only on the row whose position equals selectedIndex.
 */
package com.dradaza.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.dradaza.activity.R;
import com.dradaza.model.BankCard;

class TradePasswordItemAdapter extends BaseAdapter {
	
	private final forgetTradePassWordActivity hostActivity; 
	
	TradePasswordItemAdapter(forgetTradePassWordActivity hostActivity){
		this.hostActivity = hostActivity;
	}
	
	@Override
	public int getCount() {
		// The size is read from the host's list on every call, so the adapter must be notified
		// after that list changes.
		return hostActivity.bankCardList.size();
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
		// A new row is inflated on every call, and any convertView passed in is discarded.
		convertView = View.inflate(hostActivity, R.layout.activity_forget_trade_password_item, null);
		TextView textView = (TextView) convertView.findViewById(R.id.forgetTradePasswordItemTextView);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.forgetTradePasswordItemImageView);
		// The cast assumes that every element of bankCardList is a BankCard.
		BankCard bankCard = (BankCard) hostActivity.bankCardList.get(position);
		textView.setText(bankCard.getName());
		// Hiding the image first means that only the selected row shows it, and a negative
		// selectedIndex leaves every row unchecked.
		imageView.setVisibility(View.GONE);
		// Show the check mark only on the selected item
		if (hostActivity.selectedIndex >= 0) {
			if (hostActivity.selectedIndex == position) {
				imageView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

}
