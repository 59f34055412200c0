/*
 * Binds each entry of the activity's dataList, a map of strings, to a list_rewardfortotal_item
 * row, reusing inflated rows through a RewardForTotalViewHolder stored as the view's tag. Account,
 * name, transaction date and reward amount are shown as received. The title line is picked from
 * the entry's bizType.
 */
package com.dradaza.jinxiaobei;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

/**
 * @Description 我的奖励 - 按流水显示
 */
class RewardForTotalAdapter extends BaseAdapter {
	
	final RewardForTotalActivity activity;
	
	RewardForTotalAdapter(RewardForTotalActivity aty){
		this.activity = aty;
	}

	@Override
	public int getCount() {
		return activity.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RewardForTotalViewHolder viewHolder = null;

		if (null == convertView) {
			
			viewHolder = new RewardForTotalViewHolder(this);
			
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.list_rewardfortotal_item, null);
			viewHolder.accountView = (TextView) convertView
					.findViewById(R.id.tv_acount);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.reward_item_amounttitle);
			viewHolder.amountView = (TextView) convertView
					.findViewById(R.id.tv_money_count);

			convertView.setTag(viewHolder);
		} else {
			
			viewHolder = (RewardForTotalViewHolder) convertView.getTag();
		}
		
		// No formatting or masking is applied here; the fields appear exactly as stored in
		// dataList.
		viewHolder.accountView.setText(activity.dataList.get(position).get("usrMp"));
		viewHolder.nameView.setText(activity.dataList.get(position).get("usrName"));
		viewHolder.timeView.setText(activity.dataList.get(position).get("transDate"));
		viewHolder.amountView.setText(activity.dataList.get(position).get("awardAmt"));
		// "01" selects the consumption-reward title and "02" the wealth-management-reward title.
		// Any other value leaves titleView's text unchanged.
		if("01".equals(activity.dataList.get(position).get("bizType"))){
			viewHolder.titleView.setText("为您带来消费奖励");
		} else if("02".equals(activity.dataList.get(position).get("bizType"))){
			viewHolder.titleView.setText("为您带来理财奖励");
		}
		
		return convertView;
	}

}
