/*
 * Binds a list of HashMap rows to payment-method rows, each with a name, an icon and an arrow. A
 * row with no bankId becomes the "use a new card" entry. A row whose bankId is "wallet" is drawn
 * enabled or greyed by comparing an amount parsed from its payMethod text with the order amount
 * given to the three-argument constructor. Every other row gets a bank icon looked up by drawable
 * name. Row views are recycled through a BankCardViewHolder kept in the view tag.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.utils.ResourceHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 付款方式列表
 */
public class BankCardAdapter extends BaseAdapter {
	private Context context;
	private List items;
	/**
	 * Stays null with the two-argument constructor, and then wallet rows skip the amount check and
	 * show as enabled.
	 */
	private String balance;// 订单金额

	public BankCardAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	// 带订单金额的构造函数，钱包余额不足时钱包显示为灰色
	public BankCardAdapter(Context context, List items,String balance){
		this.context = context;
		this.items = items;
		this.balance = balance;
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

	/**
	 * 设置银行图标
	 */
	private void setBankIcon(ImageView imageView, String type) {
		// type must not be null; getView passes only non-null bankIds here.
		if (type.equals("wallet")) {
			imageView.setImageResource(R.drawable.wallet_pay_ion);
			imageView.setVisibility(View.VISIBLE);
		} else if (getBankIconRes(type) != 0) {
			imageView.setImageResource(getBankIconRes(type));
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 根据对应的银行Id得到银行图标
	 */
	public int getBankIconRes(String id) {
		// Builds a drawable name from the id, so id X looks up "iconXbank". setBankIcon treats a
		// result of 0 as no matching drawable.
		return ResourceHelper.getDrawableId(context, "icon"
				+ id + "bank");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BankCardViewHolder holder = null;
		// Views are inflated and looked up only for a fresh row. A recycled row brings its holder
		// back through the tag.
		if(convertView==null){
			holder = new BankCardViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.exchangepaymethodlist_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.exchangedpaymethod_item);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.exchangedpaymethod_itemimg);
			holder.arrow=(ImageView)convertView.findViewById(R.id.exchangePayImageViewArrow);
			convertView.setTag(holder);
		}else{
			holder =(BankCardViewHolder) convertView.getTag();
		}
		
		String cardnum = (String) ((HashMap) items.get(position)).get("bankId");
		String desc = (String) ((HashMap) items.get(position)).get("payMethod");
		
		// A missing bankId marks the add-new-card entry, shown with blue text, a visible arrow and
		// a hidden icon.
		if (cardnum == null ) {
			holder.name.setText("使用新卡支付");
			holder.name.setTextColor(Color.parseColor("#1d84ee"));
			holder.arrow.setVisibility(View.VISIBLE);
			
			holder.icon.setImageResource(R.drawable.wallet_pay_ion_disable);
			holder.icon.setVisibility(View.INVISIBLE);
			
		} else {
			// These reset the colour, arrow and icon visibility that a recycled add-new-card row
			// may have changed.
			holder.name.setTextColor(Color.parseColor("#666666"));
			holder.arrow.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			if ("wallet".equals(cardnum)) {
				if (balance != null && balance.length() > 0) {
					try{
						float totalFeeFloat = Float.parseFloat(balance);
						float payMentFloat = 0.0f;
						// Commas are removed, then the text from index 6 up to but not including
						// the last character is parsed. With 6 or fewer characters the parsed
						// amount stays 0, so any positive order amount greys the wallet.
						if (desc != null && desc.length() > 6) {
							String payMentString = desc.replaceAll(",", "");
							payMentFloat = Float.parseFloat(payMentString.substring(6,payMentString.length() - 1));							
						}

						// For example, order amount "100" and a parsed wallet amount of 50.0 give
						// 50 < 100, so the row gets grey text and the disabled icon.
						if (payMentFloat < totalFeeFloat) {// 如果支付方式的钱包余额小于订单的金额，钱包显示为灰色
							holder.name.setText(desc);
							holder.name.setTextColor(Color.parseColor("#e0e0e0"));
							holder.icon.setImageResource(R.drawable.wallet_pay_ion_disable);
						}else {
							SpannableString mSpannableString = new SpannableString(desc);
							// Tints characters from index 3 up to but not including the last one,
							// so a 10-character desc is tinted at indexes 3 to 8.
							mSpannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bt_color)), 3,mSpannableString.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.name.setText(mSpannableString);
							holder.icon.setImageResource(R.drawable.wallet_pay_ion);
						}
					} catch (NumberFormatException e) {
						SpannableString mSpannableString = new SpannableString(desc);
						mSpannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bt_color)), 3,mSpannableString.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						holder.name.setText(mSpannableString);
						e.printStackTrace();
					}
				}else {
					holder.icon.setImageResource(R.drawable.wallet_pay_ion);
					holder.name.setText(desc);
				}			
			}else {
				holder.name.setText(desc);
				setBankIcon(holder.icon,cardnum == null ? "add":(String) ((HashMap) items.get(position)).get("bankId"));
			}
		}

		return convertView;
	}

}
