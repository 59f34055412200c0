/*
 * Binds the activity's billList of BillEntry objects to bill rows and reuses views through
 * BillViewHolder. Each row shows the amount with a 元 suffix, the date and time as formatted by the
 * activity, the name, and the status text. The status text is coloured by the entry's state code.
 */
package com.dradaza.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.model.BillEntry;

class CommodityBillAdapter extends BaseAdapter {
	final CommodityListActivity activity;

	CommodityBillAdapter(CommodityListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.billList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillViewHolder holder;
		if (convertView == null) {
			holder = new BillViewHolder(this);
			// Inflated from activity.context with no parent view.
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.commodity_bill_item, null);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.commodity_bill_item_date);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.commodity_bill_item_state);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.commodity_bill_item_name);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.commodity_bill_item_amount);
			convertView.setTag(holder);
		} else {
			holder = (BillViewHolder) convertView.getTag();
		}

		// The amount is joined to 元 as text, so an amount of 12.50 shows as 12.50元.
		holder.amountView.setText(((BillEntry) activity.billList.get(position)).getTransAmt()
				+ "元");

		// The date and time are formatted separately by the activity and joined with two spaces.
		holder.dateView.setText(activity
				.formatDate(((BillEntry) activity.billList.get(position)).getAcctDate())
				+ "  "
				+ activity.formatTime(((BillEntry) activity.billList.get(position)).getTime()));

		holder.nameView.setText(((BillEntry) activity.billList.get(position)).getName());
		holder.stateView.setText(((BillEntry) activity.billList.get(position)).getTransStatDesc());
			
		if("S".equals(((BillEntry) activity.billList.get(position)).getStateCode())){
			
			holder.stateView.setTextColor(Color.parseColor("#75c983"));
		}else if("F".equals(((BillEntry) activity.billList.get(position)).getStateCode())||"I".equals(((BillEntry) activity.billList.get(position)).getStateCode())||"D".equals(((BillEntry) activity.billList.get(position)).getStateCode())){
			
			holder.stateView.setTextColor(Color.parseColor("#f76c4d"));
		}else if("A".equals(((BillEntry) activity.billList.get(position)).getStateCode())||"P".equals(((BillEntry) activity.billList.get(position)).getStateCode())){
			
			holder.stateView.setTextColor(Color.parseColor("#1d84ee"));
		}else {
			
			holder.stateView.setTextColor(Color.parseColor("#333333"));
		}

		return convertView;
	}

}
