/*
 * Keeps the date, name, state and amount views of one bill row, so CommodityBillAdapter can reuse
 * them.
 */
package com.dradaza.activity;

import android.widget.TextView;

final class BillViewHolder {
	final CommodityBillAdapter adapter;

	BillViewHolder(CommodityBillAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView dateView;
	public TextView nameView;
	public TextView stateView;
	public TextView amountView;

}
