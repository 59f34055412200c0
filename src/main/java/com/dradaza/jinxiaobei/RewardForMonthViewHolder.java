/*
 * Caches the amount, month and year TextViews of one monthly reward row.
 */
package com.dradaza.jinxiaobei;

import android.widget.TextView;

class RewardForMonthViewHolder {
	
	final RewardForMonthAdapter adapter;
	
	TextView amountView;
	TextView monthView;
	TextView yearView;
	
	RewardForMonthViewHolder(RewardForMonthAdapter adapter){
		this.adapter = adapter;
	}

}
