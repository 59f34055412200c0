/*
 * Shows each purchase record map from activity.purchaseRecords as a buyer-and-amount line and a
 * date-time line. Recycled rows are refilled in place, and the list is read from the activity on
 * each call.
 */
package com.dradaza.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 众筹购买记录
 */
class PurchaseRecordAdapter extends BaseAdapter {

	final InvestmentSureActivity activity;

	PurchaseRecordAdapter(InvestmentSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.purchaseRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.purchaseRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.finacingproduct_buyhistory_item, null);
		}
		HashMap record = (HashMap) activity.purchaseRecords.get(position);
		// Only an isAnonymous value of exactly "Y" hides the buyer. Any other value, including an
		// absent one, shows phoneNo.
		String buyer = "Y".equals(record.get("isAnonymous")) ? "匿名用户" : (String) record.get("phoneNo");
		((TextView) convertView.findViewById(R.id.buyhistory_info))
				.setText(buyer + " 投资" + record.get("purchaseAmt") + "元");
		((TextView) convertView.findViewById(R.id.buyhistory_date))
				.setText(record.get("purchaseDate") + " " + record.get("purchaseTime"));
		return convertView;
	}
}
