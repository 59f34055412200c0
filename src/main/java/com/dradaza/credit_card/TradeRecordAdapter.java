/*
 * Renders CreditCardTradeRecord's records list, one row per parsed log entry. It reads the
 * activity's list directly, so notifyDataSetChanged there is enough to refresh. Rows are recycled,
 * with a ViewHolder kept in each row's tag so views are looked up only once. Each bind sets the
 * icon, description, amount, date, and a status colour chosen from state.
 */
package com.dradaza.credit_card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.utils.ResourceHelper;

import java.util.HashMap;

class TradeRecordAdapter extends BaseAdapter {
	
	final CreditCardTradeRecord record;
	
	TradeRecordAdapter(CreditCardTradeRecord activity) {
	 this.record=activity;
	}

	@Override
	public int getCount() {
		// No extra rows: the count is exactly the number of loaded entries.
		return record.records.size();
	}

	@Override
	public Object getItem(int position) {
		return record.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder(record);
			convertView = View.inflate(record,
					R.layout.creditcard_trade_record_item, null);
			holder.bankIcon = (ImageView) convertView
					.findViewById(R.id.creditcardTradeRecordImageViewBank);
			holder.amount = (TextView) convertView
					.findViewById(R.id.creditcardTradeRecordAmt);
			holder.bankName = (TextView) convertView
					.findViewById(R.id.creditcardTradeRecordBankName);
			holder.date = (TextView) convertView
					.findViewById(R.id.creditcardTradeRecordDate);
			holder.state = (TextView) convertView
					.findViewById(R.id.creditcardTradeRecordState);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field comes from the map built in CreditCardTradeRecord.onResponse, where state
		// holds the raw transStat.
		String creditBankId = (String) ((HashMap) record.records.get(position))
				.get("creditBankId");
		String state = (String) (((HashMap) record.records.get(position))
				.get("state"));

		// The drawable name is built from the bank id and looked up by name. For example, id 03
		// looks up icon03bank.
		holder.bankIcon.setImageResource(ResourceHelper.getDrawableId(record.context,
				"icon" + creditBankId + "bank"));
		// The view named bankName is filled with the entry's tradeDesc.
		holder.bankName.setText((CharSequence) (((HashMap) record.records
				.get(position)).get("tradeDesc")));
		holder.amount.setText((CharSequence) (((HashMap) record.records.get(position))
				.get("transAmtDesc")));
		holder.date.setText((CharSequence) (((HashMap) record.records.get(position))
				.get("acctDateDesc")));

		if ("F".equals(state) || "C".equals(state) || "I".equals(state)) {
			holder.state.setTextColor(record.getResources().getColor(
					R.color.creditcard_red));
		} else {
			if ("P".equals(state)) {
				holder.state.setTextColor(record.getResources().getColor(
						R.color.creditcard_gray));
			}else{
				holder.state.setTextColor(record.getResources().getColor(
						R.color.creditcard_green));
			}
		}

		holder.state.setText((CharSequence) (((HashMap) record.records.get(position))
				.get("transStatDesc")));

		return convertView;
	}

}
