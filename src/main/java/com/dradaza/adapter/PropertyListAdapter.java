/*
 * Lists property-fee or parking-fee bills, each a ProfileInfo, with period, fee type, amount and a
 * status tag. A new row is inflated on every call, so convertView is not reused.
 */
package com.dradaza.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.PropertyListActivity;
import com.dradaza.activity.R;
import com.dradaza.image.ProfileInfo;

import java.util.List;

/**
 * 缴物业费、缴停车费账单列表
 */
public class PropertyListAdapter extends BaseAdapter {

	private PropertyListActivity activity;
	private List bills;

	public PropertyListAdapter(PropertyListActivity activity, List bills) {
		this.activity = activity;
		this.bills = bills;
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(activity, R.layout.activity_myproperty_detail_item, null);
		TextView date = (TextView) convertView.findViewById(R.id.myPropertyDetailItemTextViewDate);
		TextView fee = (TextView) convertView.findViewById(R.id.myPropertyDetailItemTextViewFee);
		TextView num = (TextView) convertView.findViewById(R.id.myPropertyDetailItemTextViewNum);
		LinearLayout tagLayout = (LinearLayout) convertView.findViewById(R.id.myPropertyDetailLinearLayoutType);
		TextView type = (TextView) convertView.findViewById(R.id.myPropertyDetailTextViewType);
		// The bills list must hold ProfileInfo objects; it is read again on each call.
		ProfileInfo bill = (ProfileInfo) bills.get(position);
		date.setText(bill.getBillScope());
		fee.setText(bill.getFeeTypeDesc());
		num.setText(bill.getBillAmt());
		// "S" and "O" show paid with the tag2 background. "C" shows closed. Any other value,
		// including null, shows pending. Closed and pending both use tag1.
		String state = bill.getBillStat();
		if ("S".equals(state) || "O".equals(state)) {
			type.setText("已支付");
			tagLayout.setBackgroundResource(R.drawable.tag2);
		} else if ("C".equals(state)) {
			type.setText("已关闭");
			tagLayout.setBackgroundResource(R.drawable.tag1);
		} else {
			type.setText("待支付");
			tagLayout.setBackgroundResource(R.drawable.tag1);
		}
		return convertView;
	}
}
