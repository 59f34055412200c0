/*
 * Shows each winner's mobile number, partly masked, and the amount won.
 */
package com.dradaza.adapter;

import android.content.Context;

import com.dradaza.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 抢到同一批红包的用户及金额
 */
public class RedpacketsLuckeyAdapter extends ViewHolderAdapter {

	public RedpacketsLuckeyAdapter(Context context, List items) {
		super(context, items, R.layout.redpackets_luckey_item);
	}

	@Override
	public void bindView(ItemViewHolder holder, Object item) {
		Map map = (Map) item;
		String usrMp = (String) map.get("usrMp");
		// Only values of exactly 11 characters are masked. The first three and last three stay and
		// the middle five become stars, so "abcdefghijk" becomes "abc*****ijk". Other lengths and
		// null are shown unchanged.
		if (usrMp != null && usrMp.length() == 11) {
			// 手机号中间部分用*号隐藏
			usrMp = usrMp.substring(0, 3) + "*****" + usrMp.substring(8, 11);
		}
		holder.setText(R.id.redpackets_luckey_item_mobile, usrMp);
		holder.setText(R.id.redpackets_luckey_item_amount, map.get("transAmt") + "元");
	}
}
