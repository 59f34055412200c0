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
 * 支付记录
 */
public class PayRecordAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public PayRecordAdapter(Context context, List items) {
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
		PayRecordViewHolder holder = null;
		if(convertView==null){
			holder = new PayRecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mh_butler_pay_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.payState = (TextView) convertView.findViewById(R.id.payState);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.villageName = (TextView) convertView.findViewById(R.id.villageName);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.feeAmt = (TextView) convertView.findViewById(R.id.feeAmt);
			convertView.setTag(holder);
		}else{
			holder = (PayRecordViewHolder) convertView.getTag();
		}
		
		
		// transDate is passed to DateUtils.parseDate with the pattern yyyyMM, and the result is
		// formatted with the pattern yyyy年MM月.
		String date = DateUtils.formatDate(DateUtils.parseDate((String) ((HashMap) items.get(position)).get("transDate"), "yyyyMM"), "yyyy年MM月");
		holder.date.setText(date);

		// Every branch sets both the text and the background, so a recycled row never keeps a
		// stale badge.
		if ("H".equals(((HashMap) items.get(position)).get("billStat"))) {// 未开缴
			holder.payState.setText("未开缴");
			holder.payState.setBackgroundResource(R.drawable.mh_butler_approve_status_red);
		} else if ("I".equals(((HashMap) items.get(position)).get("billStat"))) {// 待支付
			holder.payState.setText("待支付");
			holder.payState.setBackgroundResource(R.drawable.mh_butler_approve_status_red);
		} else if ("P".equals(((HashMap) items.get(position)).get("billStat"))) {// 处理中
			holder.payState.setText("处理中");
			holder.payState.setBackgroundResource(R.drawable.mh_butler_approve_status_red);
		} else {// 已支付
			holder.payState.setText("已支付");
			holder.payState.setBackgroundResource(R.drawable.mh_butler_approve_status_blue);
		}

		// The date view is set again here, so it ends up showing transDesc rather than the
		// formatted transDate.
		holder.date.setText((CharSequence) ((HashMap) items.get(position)).get("transDesc"));
		holder.name.setText((CharSequence) ((HashMap) items.get(position)).get("ownerName"));
		holder.phone.setText((CharSequence) ((HashMap) items.get(position)).get("ownerPhone"));
		holder.villageName.setText((CharSequence) ((HashMap) items.get(position)).get("communityDesc"));
		holder.address.setText((CharSequence) ((HashMap) items.get(position)).get("usrAddr"));
		// Each value here must be a CharSequence or null for the cast to succeed.
		holder.feeAmt.setText((CharSequence) ((HashMap) items.get(position)).get("transAmt"));

		return convertView;
	}

}
