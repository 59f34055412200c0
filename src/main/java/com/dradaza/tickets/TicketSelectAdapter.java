/*
 * Binds each entry of the activity's ticketList to an allticketslist_item row, with the same
 * view-holder recycling as AllTicketsListAdapter but without reading any status field. getCount
 * and getItem read activity.ticketList directly. getView caches the child views in a
 * TicketSelectViewHolder on first inflation. It then styles the row by couponsModus alone: amount
 * coupons get a color set by face-value tier, and discount coupons are always purple. The scale
 * number views are never recolored here, so they keep the colors the layout gives them.
 */
package com.dradaza.tickets;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.R;

class TicketSelectAdapter extends BaseAdapter {

	/**
	 * The owning activity supplies the inflation context and the ticketList; the adapter holds no
	 * copy of the list.
	 */
	final TicketSelectAactivity activity;

	TicketSelectAdapter(TicketSelectAactivity act) {
		super();
		activity = act;
	}
	@Override
	public int getCount() {
		// Reads the activity's list on every call, so the count tracks the list the activity
		// currently holds.
		return activity.ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than particular tickets.
		return position;
	}
	/**
	 * 根据券的类型和金额设置展示的样式和颜色
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketSelectViewHolder ticketSelectViewHolder = null;

		// Only a fresh inflation looks up the child views; the unit text view is not looked up,
		// and this holder has no field for it.
		if (convertView == null) {
			ticketSelectViewHolder = new TicketSelectViewHolder(activity);
			convertView = View.inflate(activity, R.layout.allticketslist_item, null);
			 // 包含公司名称、券名称、券内容的背景布局
			ticketSelectViewHolder.background = (LinearLayout) convertView
					.findViewById(R.id.allticketslistitem_bg);
			// 卡劵名称
			ticketSelectViewHolder.ticketsName = (TextView) convertView
					.findViewById(R.id.allticketslistitem_ticketsname);
			// 元
			ticketSelectViewHolder.amountLogo = (TextView) convertView
					.findViewById(R.id.allticketslistitem_amountlogoText);
			// 券金额
			ticketSelectViewHolder.amountText = (TextView) convertView
					.findViewById(R.id.allticketslistitem_amountText);
			// （有效期）
			ticketSelectViewHolder.limitDate = (TextView) convertView
					.findViewById(R.id.allticketslistitem_limitdate);
			//  券活动内容
			ticketSelectViewHolder.ticketContent = (TextView) convertView
					.findViewById(R.id.allticketslistitem_ticketcontent);
			// 虚线圆圈1
			ticketSelectViewHolder.dot1 = (ImageView) convertView
					.findViewById(R.id.allticketslistitem_dot1);
			// 虚线圆圈2
			ticketSelectViewHolder.dot2 = (ImageView) convertView
					.findViewById(R.id.allticketslistitem_dot2);
			// 公司名称
			ticketSelectViewHolder.instru = (TextView) convertView
					.findViewById(R.id.allticketslistitem_instru);
			//  右侧金额布局
			ticketSelectViewHolder.firstLineRight=(LinearLayout) convertView.findViewById(R.id.allticketslistitem_firstlineright);
			//  右侧折扣券布局
			ticketSelectViewHolder.firstLineScaleRight=(LinearLayout) convertView.findViewById(R.id.allticketslistitem_firstlinescaleticketsright);
			// 折扣券整数显示区域
			ticketSelectViewHolder.scaleIntText=(TextView)convertView.findViewById(R.id.allticketslistitem_scaleintText);
			// 折扣券小数显示区域
			ticketSelectViewHolder.scaleFloatText=(TextView)convertView.findViewById(R.id.allticketslistitem_scalefloatText);
			// The tag lets a recycled row give back its holder, and the cast in the else branch
			// depends on every row having been tagged here.
			convertView.setTag(ticketSelectViewHolder);
		} else {
			ticketSelectViewHolder = (TicketSelectViewHolder) convertView.getTag();
		}
		
		// 金额券（couponsModus 为 01）
		if(("01").equals(activity.ticketList.get(position).get("couponsModus"))){
			// 劵金额
			String faceValue = activity.ticketList.get(position).get("faceValue");
			// The stat field is never checked, so every amount coupon is colored by value.
			// faceValue must parse as a number: 120 gets red, 10 gets green because each test is
			// inclusive, and 3.5 gets blue.
			if (Double.valueOf(faceValue) >= 100) {
				ticketSelectViewHolder.background
						.setBackgroundResource(R.drawable.selector_listview_item_bg_red);
				ticketSelectViewHolder.ticketsName.setTextColor(Color.parseColor("#333333"));
				ticketSelectViewHolder.amountLogo.setTextColor(Color.parseColor("#ff7274"));
				ticketSelectViewHolder.amountText.setTextColor(Color.parseColor("#ff7274"));
				ticketSelectViewHolder.limitDate.setTextColor(Color.parseColor("#949494"));
				ticketSelectViewHolder.ticketContent.setTextColor(Color.parseColor("#949494"));
				ticketSelectViewHolder.dot1.setImageResource(R.drawable.dot_r);
				ticketSelectViewHolder.dot2.setImageResource(R.drawable.dot_r);
			}else if (Double.valueOf(faceValue) >= 10) {
				// 背景绿色 10~100 不包含100
				ticketSelectViewHolder.background
						.setBackgroundResource(R.drawable.selector_listview_item_bg_green);
				ticketSelectViewHolder.ticketsName.setTextColor(Color.parseColor("#333333"));
				ticketSelectViewHolder.amountLogo.setTextColor(Color.parseColor("#24ce88"));
				ticketSelectViewHolder.amountText.setTextColor(Color.parseColor("#24ce88"));
				ticketSelectViewHolder.limitDate.setTextColor(Color.parseColor("#949494"));
				ticketSelectViewHolder.ticketContent.setTextColor(Color.parseColor("#949494"));
				ticketSelectViewHolder.dot1.setImageResource(R.drawable.dot_g);
				ticketSelectViewHolder.dot2.setImageResource(R.drawable.dot_g);
			} else if (Double.valueOf(faceValue) >= 0) {
				// 背景蓝色 0~10 不包含10
				ticketSelectViewHolder.background
						.setBackgroundResource(R.drawable.selector_listview_item_bg_blue);
				ticketSelectViewHolder.ticketsName.setTextColor(Color.parseColor("#333333"));
				ticketSelectViewHolder.amountLogo.setTextColor(Color.parseColor("#1fb3ff"));
				ticketSelectViewHolder.amountText.setTextColor(Color.parseColor("#1fb3ff"));
				ticketSelectViewHolder.limitDate.setTextColor(Color.parseColor("#949494"));
				ticketSelectViewHolder.ticketContent.setTextColor(Color.parseColor("#949494"));
				ticketSelectViewHolder.dot1.setImageResource(R.drawable.dot_b);
				ticketSelectViewHolder.dot2.setImageResource(R.drawable.dot_b);
			}
			// The face value text is set after the colors; the amount layout is shown and the
			// discount layout hidden, because a recycled row may last have shown a discount
			// coupon.
			ticketSelectViewHolder.amountText.setText(activity.ticketList.get(position).get("faceValue"));
			ticketSelectViewHolder.firstLineRight.setVisibility(View.VISIBLE);
			ticketSelectViewHolder.firstLineScaleRight.setVisibility(View.GONE);
			// 折扣券（couponsModus 为 02）
		}else if(("02").equals(activity.ticketList.get(position).get("couponsModus"))){
			// The discount layout is shown and the amount layout hidden first, and then the same
			// purple background and dots go on every discount coupon.
			ticketSelectViewHolder.firstLineScaleRight.setVisibility(View.VISIBLE);
			ticketSelectViewHolder.firstLineRight.setVisibility(View.GONE);
			// 背景紫色
			ticketSelectViewHolder.background
					.setBackgroundResource(R.drawable.selector_listview_item_bg_purple);
			ticketSelectViewHolder.ticketsName.setTextColor(Color.parseColor("#333333"));
			ticketSelectViewHolder.limitDate.setTextColor(Color.parseColor("#949494"));
			ticketSelectViewHolder.ticketContent.setTextColor(Color.parseColor("#949494"));
			ticketSelectViewHolder.dot1.setImageResource(R.drawable.dot_p);
			ticketSelectViewHolder.dot2.setImageResource(R.drawable.dot_p);
			// 如果折扣金额含小数点
			if(activity.ticketList.get(position).get("faceValue") != null && (activity.ticketList.get(position).get("faceValue").contains("."))){
				// The dot is escaped because split takes a regular expression. A value such as 7.5
				// puts 7 in scaleIntText and .5 in scaleFloatText.
				String  faceValueArray []= activity.ticketList.get(position).get("faceValue").toString().split("\\.");
				// 将折扣券的金额切割成整数和小数两部分设置
				ticketSelectViewHolder.scaleIntText.setText(faceValueArray[0]);
				ticketSelectViewHolder.scaleFloatText.setText("."+faceValueArray[1]);
			}else {
				// With no dot, the whole value fills the integer view and the fraction view is
				// cleared, so a recycled row keeps no old fraction.
				ticketSelectViewHolder.scaleIntText.setText(activity.ticketList.get(position).get("faceValue"));
				ticketSelectViewHolder.scaleFloatText.setText("");
			}
		}
		// 公司名称
		ticketSelectViewHolder.instru.setText(activity.ticketList.get(position).get("merCustName"));
		// 卡劵名称
		ticketSelectViewHolder.ticketsName.setText(activity.ticketList.get(position).get("couponsName"));
		// （有效期）
		ticketSelectViewHolder.limitDate.setText(activity.ticketList.get(position).get("validDate"));
		// 活动简述
		if (activity.ticketList.get(position).get("useCond") != null
				&& activity.ticketList.get(position).get("useCond").length() > 0) {
			// useCond is shown only when non-empty, and dot2 follows its visibility, so an entry
			// without conditions hides both.
			ticketSelectViewHolder.ticketContent.setText(activity.ticketList.get(position).get("useCond"));
			ticketSelectViewHolder.ticketContent.setVisibility(View.VISIBLE);
			ticketSelectViewHolder.dot2.setVisibility(View.VISIBLE);
		} else {
			// 当活动简述的内容为空的时候就隐藏区域
			ticketSelectViewHolder.ticketContent.setVisibility(View.GONE);
			// Hiding here is explicit because a recycled row may still show an earlier entry's
			// conditions.
			ticketSelectViewHolder.dot2.setVisibility(View.GONE);
		}
		return convertView;
	}
}
