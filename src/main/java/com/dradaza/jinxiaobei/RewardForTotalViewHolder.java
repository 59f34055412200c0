/*
 * Caches the account, name, time, amount and title TextViews of one reward transaction row for
 * RewardForTotalAdapter.
 */
package com.dradaza.jinxiaobei;

import android.widget.TextView;

/** 类说明： 我的奖励 - 按流水显示
 */
class RewardForTotalViewHolder {
	
	final RewardForTotalAdapter adapter;

    TextView accountView;
    TextView nameView;
    TextView timeView;
    TextView amountView;
    TextView titleView;
    
    RewardForTotalViewHolder(RewardForTotalAdapter adapter){
		this.adapter = adapter;
	}

}
