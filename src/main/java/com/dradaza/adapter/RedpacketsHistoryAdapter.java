/*
 * Fills each history row with the issuer, the transaction time and the amount in yuan from the
 * item map.
 */
package com.dradaza.adapter;

import android.content.Context;

import com.dradaza.activity.R;
import com.dradaza.utils.DateUtils;

import java.util.List;
import java.util.Map;

/**
 * 我的红包历史：发红包方、拆开时间、金额
 */
public class RedpacketsHistoryAdapter extends ViewHolderAdapter {

	public RedpacketsHistoryAdapter(Context context, List items) {
		super(context, items, R.layout.redpackets_history_item);
	}

	@Override
	public void bindView(ItemViewHolder holder, Object item) {
		Map map = (Map) item;
		holder.setText(R.id.redpackets_history_item_name, (String) map.get("issuerName"));
		// transDate and transTime are joined, parsed as yyyyMMddHHmmss, and shown with seconds.
		holder.setText(R.id.redpackets_history_item_time, DateUtils.formatDate(
				DateUtils.parseDate((String) map.get("transDate") + map.get("transTime"), "yyyyMMddHHmmss"),
				"yyyy-MM-dd HH:mm:ss"));
		holder.setText(R.id.redpackets_history_item_amount, map.get("transAmt") + "元");
	}
}
