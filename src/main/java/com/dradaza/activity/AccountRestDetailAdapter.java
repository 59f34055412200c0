/*
 * Feeds a ListView of transaction rows from the activity's records list, one Map per row, filling
 * four text fields per row and colouring the amount by its sign.
 */
package com.dradaza.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

//交易明细adapter
 class AccountRestDetailAdapter extends BaseAdapter{
		
		final AccountRestDetailActivity activity;

		AccountRestDetailAdapter(AccountRestDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Row count follows activity.records live, so the activity must call
			// notifyDataSetChanged after it changes that list.
			return activity.records.size();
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
			// A fresh row is inflated on every call; the passed-in convertView is not reused.
			convertView = View.inflate(activity,R.layout.activity_account_rest_detail_item, null);
			TextView transDesc = (TextView)convertView.findViewById(R.id.accountRestDetailTextViewtransDesc);
			TextView acctDate = (TextView)convertView.findViewById(R.id.accountRestDetailTextViewtransacctDate);
			TextView avlBal = (TextView)convertView.findViewById(R.id.accountRestDetailTextViewtransavlBal);
			TextView transAmt = (TextView)convertView.findViewById(R.id.accountRestDetailTextViewtranstransAmt);
			
			// Each value is looked up by key in the row's Map and cast to CharSequence, so records
			// must hold Strings under transDesc, acctDate, avlBal and transAmt.
			transDesc.setText((CharSequence)((Map)activity.records.get(position)).get("transDesc"));
			acctDate.setText((CharSequence)((Map)activity.records.get(position)).get("acctDate"));
			avlBal.setText((CharSequence)((Map)activity.records.get(position)).get("avlBal"));
			// The test is contains, not a prefix check: "+120.00" turns green, while "-35.50" or
			// "35.50" turns red.
			if(((String)((Map)activity.records.get(position)).get("transAmt")).contains("+")){//收入(+号)标注为绿色
				transAmt.setTextColor(Color.parseColor("#00ff00"));
			}else{//支出显示为红色
				transAmt.setTextColor(Color.parseColor("#ff0000"));
			}
			transAmt.setText((CharSequence)((Map)activity.records.get(position)).get("transAmt"));
			
			return convertView;
		}
		
	}
