/*
 * Fills red-packet rows through ItemViewHolder with the issuer, the wish text, the start time and
 * a countdown built from each item map.
 */
package com.dradaza.adapter;

import android.content.Context;

import com.dradaza.activity.R;
import com.dradaza.utils.DateUtils;

import java.util.List;
import java.util.Map;

/**
 * 红包列表：发红包方、祝福语、开抢时间及倒计时
 */
public class RedPacketsAdapter extends ViewHolderAdapter {

	public RedPacketsAdapter(Context context, List items) {
		super(context, items, R.layout.redpackets_list_item);
	}

	@Override
	public void bindView(ItemViewHolder holder, Object item) {
		Map map = (Map) item;
		holder.setText(R.id.redpackets_item_issuer, (String) map.get("issuerName"));
		holder.setText(R.id.redpackets_item_wish, (String) map.get("wishContent"));
		// The date and time strings are joined, read as yyyyMMddHHmmss, and shown to the minute.
		holder.setText(R.id.redpackets_item_time, DateUtils.formatDate(
				DateUtils.parseDate((String) map.get("expBeginDate") + map.get("expBeginTime"), "yyyyMMddHHmmss"),
				"yyyy-MM-dd HH:mm") + " 开抢");
		long second = 0;
		// A null or non-numeric "second" counts as zero and shows the start-now label.
		try {
			second = Long.parseLong((String) map.get("second"));
		} catch (NumberFormatException e) {
			second = 0;
		}
		// Remaining seconds become hours, minutes and seconds: 3725 gives 3725 / 3600 = 1, 3725 %
		// 3600 / 60 = 2 and 3725 % 60 = 5, shown as 01:02:05.
		if (second > 0) {
			// 剩余秒数显示为 时:分:秒
			holder.setText(R.id.redpackets_item_countdown, String.format("%02d:%02d:%02d 后开抢",
					second / 3600, second % 3600 / 60, second % 60));
		} else {
			holder.setText(R.id.redpackets_item_countdown, "立即开抢");
		}
	}
}
