/*
 * Binds the activity's monthList, one map per month, to rows showing the month's amount and month
 * number. A year heading appears on the first row and wherever the year differs from the entry
 * above.
 */
package com.dradaza.jinxiaobei;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

/** 类说明： 我的奖励 - 按月显示
 */
class RewardForMonthAdapter extends BaseAdapter {
	
	final RewardForMonthActivity activity;
	/**
	 * Scratch values rewritten on every getView call; they carry nothing from one row to the next.
	 */
	private String prevYear;
	private String year;

	
	RewardForMonthAdapter(RewardForMonthActivity aty){
		this.activity = aty;
	}
	
	@Override
	public int getCount() {
		return activity.monthList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.monthList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RewardForMonthViewHolder viewHolder = null;
		
		if(convertView == null)
		{
			viewHolder = new RewardForMonthViewHolder(this);
			
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.list_rewardformonth_item, null);
			viewHolder.amountView = (TextView) convertView
					.findViewById(R.id.tv_moneyCount);
			viewHolder.monthView = (TextView) convertView
					.findViewById(R.id.tv_month);
			viewHolder.yearView = (TextView) convertView
					.findViewById(R.id.tv_year);
			
			convertView.setTag(viewHolder);
			
		}
		else
		{
			viewHolder = (RewardForMonthViewHolder) convertView.getTag();
		}
		
		viewHolder.amountView.setText(activity.monthList.get(position).get("monthAmt").toString());
		// date is read as a string starting with four year digits and then two month digits.
		// Characters 4–5 give the month and characters 0–3 the year.
		viewHolder.monthView.setText(String.valueOf(activity.monthList.get(position).get("date").substring(4,6)) + "月");
		year = activity.monthList.get(position).get("date").substring(0,4);
		// 年份变化时才显示年份标题
		if(position > 0){
			// Comparing with the previous entry in monthList, not with the previously bound view,
			// keeps headings correct however rows are scrolled or recycled.
			prevYear = activity.monthList.get(position - 1).get("date").substring(0,4);
			if(!year.equals(prevYear)){
				viewHolder.yearView.setVisibility(View.VISIBLE);
				viewHolder.yearView.setText(String.valueOf(year) + "年");
			} else {
				// Visibility is set in every branch because a recycled row may still show a
				// heading from its last use.
				viewHolder.yearView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.yearView.setVisibility(View.VISIBLE);
			viewHolder.yearView.setText(String.valueOf(year) + "年");
		}
        
		return convertView;
	}

}
