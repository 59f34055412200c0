/*
 * Binds each entry of the activity's ticketList to a row inflated from allticketslist_item, and
 * styles the row by coupon type, status and face value. getCount and getItem read
 * activity.ticketList directly. getView inflates a row and caches its child views in an
 * AllTicketsViewHolder stored as the row's tag, or takes that holder back from a recycled row.
 * Each entry is read by string keys such as couponsModus, stat, faceValue, merCustName,
 * couponsName, validDate and useCond. Because rows are recycled, getView resets backgrounds,
 * colors, texts and visibilities on each bind instead of relying on the inflated defaults.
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

class AllTicketsListAdapter extends BaseAdapter {

	/**
	 * The owning activity serves as the inflation context and holds the ticketList that every
	 * adapter method reads, so the adapter keeps no data of its own.
	 */
	final AllTicketsListActivity activity;

	AllTicketsListAdapter(AllTicketsListActivity act) {
		super();
		activity = act;
	}
	@Override
	public int getCount() {
		// Reads the activity's list on every call, so the row count follows whatever list the
		// activity holds when the ListView asks.
		return activity.ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id names a place in the list rather than a
		// particular ticket and changes if entries move.
		return position;
	}
	/**
	 * 根据券的类型、状态和金额设置展示的样式和颜色
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllTicketsViewHolder allTicketsViewHolder = null;

		// A null convertView means the ListView has no recycled row to offer, so a new row is
		// inflated and each child view is looked up once and cached in the holder; recycled rows
		// skip all these findViewById calls.
		if (convertView == null) {
			allTicketsViewHolder = new AllTicketsViewHolder(activity);
			convertView = View.inflate(activity, R.layout.allticketslist_item, null);
			 // 包含公司名称、券名称、券内容的背景布局
			allTicketsViewHolder.background = (LinearLayout) convertView
					.findViewById(R.id.allticketslistitem_bg);
			// 卡劵名称
			allTicketsViewHolder.ticketsName = (TextView) convertView
					.findViewById(R.id.allticketslistitem_ticketsname);
			// 元
			allTicketsViewHolder.amountLogo = (TextView) convertView
					.findViewById(R.id.allticketslistitem_amountlogoText);
			// 券金额
			allTicketsViewHolder.amountText = (TextView) convertView
					.findViewById(R.id.allticketslistitem_amountText);
			// （有效期）
			allTicketsViewHolder.limitDate = (TextView) convertView
					.findViewById(R.id.allticketslistitem_limitdate);
			//  券活动内容
			allTicketsViewHolder.ticketContent = (TextView) convertView
					.findViewById(R.id.allticketslistitem_ticketcontent);
			// 虚线圆圈1
			allTicketsViewHolder.dot1 = (ImageView) convertView
					.findViewById(R.id.allticketslistitem_dot1);
			// 虚线圆圈2
			allTicketsViewHolder.dot2 = (ImageView) convertView
					.findViewById(R.id.allticketslistitem_dot2);
			// 公司名称
			allTicketsViewHolder.instru = (TextView) convertView
					.findViewById(R.id.allticketslistitem_instru);
			//  右侧金额布局
			allTicketsViewHolder.firstLineRight=(LinearLayout) convertView.findViewById(R.id.allticketslistitem_firstlineright);
			
			//  右侧折扣券布局
			allTicketsViewHolder.firstLineScaleRight=(LinearLayout) convertView.findViewById(R.id.allticketslistitem_firstlinescaleticketsright);
			// 折扣式券的整数显示区域
			allTicketsViewHolder.scaleIntText=(TextView)convertView.findViewById(R.id.allticketslistitem_scaleintText);
			// 折扣式券的小数显示区域
			allTicketsViewHolder.scaleFloatText=(TextView)convertView.findViewById(R.id.allticketslistitem_scalefloatText);
			// 折扣式券的单位显示区域
			allTicketsViewHolder.scaleUnitText=(TextView)convertView.findViewById(R.id.allticketslistitem_sacleunitText);
			// The else branch below gets the holder back from this tag, and its cast works because
			// every row that reaches it was tagged here.
			convertView.setTag(allTicketsViewHolder);
		} else {
			allTicketsViewHolder = (AllTicketsViewHolder) convertView.getTag();
		}
		
		// 金额券（couponsModus 为 01）
		if(("01").equals(activity.ticketList.get(position).get("couponsModus"))){
			if (("S").equals((activity.ticketList.get(position).get("stat")))) {
				// 状态为S时显示灰色
				allTicketsViewHolder.background
						.setBackgroundResource(R.drawable.selector_listview_item_bg);
				allTicketsViewHolder.ticketsName.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.amountLogo.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.amountText.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.limitDate.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.ticketContent.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.dot1.setImageResource(R.drawable.dot_gray);
				allTicketsViewHolder.dot2.setImageResource(R.drawable.dot_gray);
			}else if(("O").equals(activity.ticketList.get(position).get("stat")) ){
				// 背景过期（O）
				allTicketsViewHolder.background
				.setBackgroundResource(R.drawable.selector_listview_item_bg_guoqi);
				allTicketsViewHolder.ticketsName.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.amountLogo.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.amountText.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.limitDate.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.ticketContent.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.dot1.setImageResource(R.drawable.dot_gray);
				allTicketsViewHolder.dot2.setImageResource(R.drawable.dot_gray);
			}else if(("I").equals(activity.ticketList.get(position).get("stat")) ){
				// 劵金额
				String faceValue = activity.ticketList.get(position).get("faceValue");
				// faceValue must parse as a number, because Double.valueOf throws on null or
				// non-numeric text. The tests run from high to low, so 150 gets the red set, 10
				// gets green because each test is inclusive, and 9.99 gets blue.
				if (Double.valueOf(faceValue) >= 100) {
					allTicketsViewHolder.background
							.setBackgroundResource(R.drawable.selector_listview_item_bg_red);
					allTicketsViewHolder.ticketsName.setTextColor(Color.parseColor("#333333"));
					allTicketsViewHolder.amountLogo.setTextColor(Color.parseColor("#ff7274"));
					allTicketsViewHolder.amountText.setTextColor(Color.parseColor("#ff7274"));
					allTicketsViewHolder.limitDate.setTextColor(Color.parseColor("#949494"));
					allTicketsViewHolder.ticketContent.setTextColor(Color.parseColor("#949494"));
					allTicketsViewHolder.dot1.setImageResource(R.drawable.dot_r);
					allTicketsViewHolder.dot2.setImageResource(R.drawable.dot_r);
				}else if (Double.valueOf(faceValue) >= 10) {
					// 背景绿色 10~100 不包含100
					allTicketsViewHolder.background
							.setBackgroundResource(R.drawable.selector_listview_item_bg_green);
					allTicketsViewHolder.ticketsName.setTextColor(Color.parseColor("#333333"));
					allTicketsViewHolder.amountLogo.setTextColor(Color.parseColor("#24ce88"));
					allTicketsViewHolder.amountText.setTextColor(Color.parseColor("#24ce88"));
					allTicketsViewHolder.limitDate.setTextColor(Color.parseColor("#949494"));
					allTicketsViewHolder.ticketContent.setTextColor(Color.parseColor("#949494"));
					allTicketsViewHolder.dot1.setImageResource(R.drawable.dot_g);
					allTicketsViewHolder.dot2.setImageResource(R.drawable.dot_g);
				} else if (Double.valueOf(faceValue) >= 0) {
					// 背景蓝色 0~10 不包含10
					allTicketsViewHolder.background
							.setBackgroundResource(R.drawable.selector_listview_item_bg_blue);
					allTicketsViewHolder.ticketsName.setTextColor(Color.parseColor("#333333"));
					allTicketsViewHolder.amountLogo.setTextColor(Color.parseColor("#1fb3ff"));
					allTicketsViewHolder.amountText.setTextColor(Color.parseColor("#1fb3ff"));
					allTicketsViewHolder.limitDate.setTextColor(Color.parseColor("#949494"));
					allTicketsViewHolder.ticketContent.setTextColor(Color.parseColor("#949494"));
					allTicketsViewHolder.dot1.setImageResource(R.drawable.dot_b);
					allTicketsViewHolder.dot2.setImageResource(R.drawable.dot_b);
				}
			}
			// The amount text is set whatever the status, so a gray or expired amount coupon still
			// shows its face value.
			allTicketsViewHolder.amountText.setText(activity.ticketList.get(position).get("faceValue"));
			// Both first-line layouts are set on each bind, because a recycled row may last have
			// shown a discount coupon with the opposite visibilities.
			allTicketsViewHolder.firstLineRight.setVisibility(View.VISIBLE);
			allTicketsViewHolder.firstLineScaleRight.setVisibility(View.GONE);
			// 折扣券（couponsModus 为 02）
		}else if(("02").equals(activity.ticketList.get(position).get("couponsModus"))){
			if (("S").equals((activity.ticketList.get(position).get("stat")))) {
				// 状态为S时显示灰色
					allTicketsViewHolder.background
							.setBackgroundResource(R.drawable.selector_listview_item_bg);
					allTicketsViewHolder.ticketsName.setTextColor(Color.parseColor("#e0e0e0"));
					allTicketsViewHolder.limitDate.setTextColor(Color.parseColor("#e0e0e0"));
					allTicketsViewHolder.ticketContent.setTextColor(Color.parseColor("#e0e0e0"));
					allTicketsViewHolder.scaleIntText.setTextColor(Color.parseColor("#e0e0e0"));
					allTicketsViewHolder.scaleFloatText.setTextColor(Color.parseColor("#e0e0e0"));
					allTicketsViewHolder.scaleUnitText.setTextColor(Color.parseColor("#e0e0e0"));
					allTicketsViewHolder.dot1.setImageResource(R.drawable.dot_gray);
					allTicketsViewHolder.dot2.setImageResource(R.drawable.dot_gray);
			}else if(("O").equals(activity.ticketList.get(position).get("stat")) ){
				// 背景过期（O）
				allTicketsViewHolder.background
				.setBackgroundResource(R.drawable.selector_listview_item_bg_guoqi);
				allTicketsViewHolder.ticketsName.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.limitDate.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.ticketContent.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.scaleIntText.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.scaleFloatText.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.scaleUnitText.setTextColor(Color.parseColor("#e0e0e0"));
				allTicketsViewHolder.dot1.setImageResource(R.drawable.dot_gray);
				allTicketsViewHolder.dot2.setImageResource(R.drawable.dot_gray);
			}else if(("I").equals(activity.ticketList.get(position).get("stat")) ){
				allTicketsViewHolder.background
						.setBackgroundResource(R.drawable.selector_listview_item_bg_purple);
				allTicketsViewHolder.ticketsName.setTextColor(Color.parseColor("#333333"));
				allTicketsViewHolder.limitDate.setTextColor(Color.parseColor("#949494"));
				allTicketsViewHolder.ticketContent.setTextColor(Color.parseColor("#949494"));
				allTicketsViewHolder.dot1.setImageResource(R.drawable.dot_p);
				allTicketsViewHolder.dot2.setImageResource(R.drawable.dot_p);
				allTicketsViewHolder.scaleIntText.setTextColor(Color.parseColor("#a571d9"));
				allTicketsViewHolder.scaleFloatText.setTextColor(Color.parseColor("#a571d9"));
				allTicketsViewHolder.scaleUnitText.setTextColor(Color.parseColor("#a571d9"));
			}
			// The visibility swap mirrors the amount-coupon branch: the discount layout is shown
			// and the amount layout is hidden.
			allTicketsViewHolder.firstLineScaleRight.setVisibility(View.VISIBLE);
			allTicketsViewHolder.firstLineRight.setVisibility(View.GONE);
			// 如果折扣金额含小数点
			if(activity.ticketList.get(position).get("faceValue") != null && (activity.ticketList.get(position).get("faceValue").contains("."))){
				// split takes a regular expression, so the dot is escaped; an unescaped dot would
				// match every character.
				String  faceValueArray []= activity.ticketList.get(position).get("faceValue").toString().split("\\.");
				// 将折扣券的金额切割成整数和小数两部分设置
				allTicketsViewHolder.scaleIntText.setText(faceValueArray[0]);
				allTicketsViewHolder.scaleFloatText.setText("."+faceValueArray[1]);
			}else {
				// With no dot, the whole value goes into the integer view and the fraction view is
				// cleared, so a recycled row keeps no old fraction.
				allTicketsViewHolder.scaleIntText.setText(activity.ticketList.get(position).get("faceValue"));
				allTicketsViewHolder.scaleFloatText.setText("");
			}
		}
		// 公司名称
		allTicketsViewHolder.instru.setText(activity.ticketList.get(position).get("merCustName"));
		// 卡劵名称
		allTicketsViewHolder.ticketsName.setText(activity.ticketList.get(position).get("couponsName"));
		// （有效期）
		allTicketsViewHolder.limitDate.setText(activity.ticketList.get(position).get("validDate"));
		// 活动简述
		if (activity.ticketList.get(position).get("useCond") != null
				&& activity.ticketList.get(position).get("useCond").length() > 0) {
			// The conditions text is shown only when useCond is non-null and non-empty. dot2 is
			// shown or hidden along with it, so a row without conditions loses both the text and
			// the second dotted circle.
			allTicketsViewHolder.ticketContent.setText(activity.ticketList.get(position).get("useCond"));
			allTicketsViewHolder.ticketContent.setVisibility(View.VISIBLE);
			allTicketsViewHolder.dot2.setVisibility(View.VISIBLE);
		} else {
			// 当活动简述的内容为空的时候就隐藏区域
			allTicketsViewHolder.ticketContent.setVisibility(View.GONE);
			// Both branches set visibility explicitly, because a recycled row may carry the state
			// left by an earlier entry.
			allTicketsViewHolder.dot2.setVisibility(View.GONE);
		}
			return convertView;
	}
}
