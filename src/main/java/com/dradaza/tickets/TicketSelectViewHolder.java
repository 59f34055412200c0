/*
 * Holds the child views of one allticketslist_item row for TicketSelectAdapter, which fills the
 * fields once after inflation and keeps the holder as the row's tag; unlike AllTicketsViewHolder
 * it has no field for the discount unit text.
 */
package com.dradaza.tickets;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TicketSelectViewHolder {
	final TicketSelectAactivity activity;

	public TicketSelectViewHolder(TicketSelectAactivity act) {
		super();
		activity = act;
	}

	// 卡劵名称
	public TextView ticketsName;
	// 元
	public TextView amountLogo;
	// 券金额
	public TextView amountText;
	// 有效期
	public TextView limitDate;
	// 包含公司名称、劵名称、劵内容的背景布局
	public LinearLayout background;
	//  第一行的右侧金额布局
	LinearLayout firstLineRight;
	//  第一行的右侧折扣券布局
	LinearLayout firstLineScaleRight;
	// 券使用条件
	public TextView ticketContent;
	// 虚线1
	public ImageView dot1;
	// 虚线2
	public ImageView dot2;
	// 说明
	public TextView instru;
	// 券的整数部分
	TextView scaleIntText;
	// 券的小数部分
	TextView scaleFloatText;

}
