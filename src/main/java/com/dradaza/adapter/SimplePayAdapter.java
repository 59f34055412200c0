/*
 * Lists quick-payment records from a HashMap list. Each row shows the fee description, a
 * date-and-time line, the owner's name and phone, the community, the address and the amount. The
 * date line joins transDate, reformatted by DateUtils from yyyyMMdd to yyyy-MM-dd, with an HH:MM
 * time cut from the first four characters of transTime. Rows reuse views through
 * SimplePayViewHolder.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.utils.DateUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 便捷缴费
 */
public class SimplePayAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public SimplePayAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SimplePayViewHolder holder = null;
		if(convertView==null){
			holder = new SimplePayViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mh_butler_simplepay_item, null);
			holder.feeName = (TextView) convertView.findViewById(R.id.feeName);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.villageName = (TextView) convertView.findViewById(R.id.villageName);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.feeAmt = (TextView) convertView.findViewById(R.id.feeAmt);
			convertView.setTag(holder);
		}else{
			holder = (SimplePayViewHolder) convertView.getTag();
		}
		
		//缴费日期
		String date = DateUtils.formatDate(DateUtils.parseDate(((String) ((HashMap) items.get(position)).get("transDate")), "yyyyMMdd"),"yyyy-MM-dd");
		// The time stays empty when transTime is missing or shorter than 4 characters, leaving the
		// date followed by a trailing space.
		String time = "";
		if(((HashMap) items.get(position)).get("transTime")!=null&&((String) ((HashMap) items.get(position)).get("transTime")).length()>=4){
			// For example, a transTime of "093015" gives "09:30". Characters after the fourth are
			// dropped.
			time = ((String) ((HashMap) items.get(position)).get("transTime")).substring(0, 2) + ":" + ((String) ((HashMap) items.get(position)).get("transTime")).substring(2,4);
		}
		// The values for these views must be CharSequences or null for the casts to succeed.
		holder.feeName.setText((CharSequence) ((HashMap) items.get(position)).get("transDesc"));
		holder.date.setText(date+" "+time);
		holder.name.setText((CharSequence) ((HashMap) items.get(position)).get("ownerName"));
		holder.phone.setText((CharSequence) ((HashMap) items.get(position)).get("ownerPhone"));
		holder.villageName.setText((CharSequence) ((HashMap) items.get(position)).get("communityDesc"));
		holder.address.setText((CharSequence) ((HashMap) items.get(position)).get("usrAddr"));
		holder.feeAmt.setText((CharSequence) ((HashMap) items.get(position)).get("transAmt"));

		return convertView;
	}
	
}
