/*
 * Holds the five views of one trade record row, cached in the row's tag so TradeRecordAdapter can
 * rebind a recycled row without looking them up again.
 */
package com.dradaza.credit_card;

import android.widget.ImageView;
import android.widget.TextView;

public  class ViewHolder {
	
	final CreditCardTradeRecord owner;

	/**
	 * 银行图标
	 */
	public ImageView bankIcon;
	/**
	 * 银行名称
	 */
	public TextView bankName;
	/**
	 * 交易金额
	 */
	public TextView amount;
	/**
	 * 交易时间
	 */
	public TextView date;
	/**
	 * 交易状态
	 */
	public TextView state;

	public ViewHolder(CreditCardTradeRecord record) {
		this.owner=record;
	}
}
