/*
 * Binds one task map to a list row for TaskListFragment, filling the same fields in the same way
 * as MyTaskAdapter: publish time, content, contact line and reward text.
 */
package com.dradaza.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.adapter.ItemViewHolder;
import com.dradaza.adapter.ViewHolderAdapter;
import com.dradaza.utils.DateUtils;

import java.util.List;
import java.util.Map;

class ReleaseTaskAdapter extends ViewHolderAdapter {

	final TaskListFragment fragment;

	ReleaseTaskAdapter(TaskListFragment fragment, Context context, List datas, int layoutId) {
		super(context, datas, layoutId);
		this.fragment = fragment;
	}

	@Override
	public void bindView(ItemViewHolder viewHolder, Object obj) {
		bindItem(viewHolder, (Map) obj);
	}

	public void bindItem(ItemViewHolder viewHolder, Map map) {
		View view = viewHolder.getView();
		TextView tv = (TextView) view.findViewById(R.id.textview_name);
		tv.setCompoundDrawablePadding(20);
		String acctDate = map.get("acctDate")+"";
		String time = map.get("pubTime")+"";

		// acctDate and pubTime are joined and parsed as yyyyMMddHHmmss, so an 8-digit date plus a
		// 6-digit time makes the 14 digits the pattern needs; the result is shown as yyyy-MM-dd
		// HH:mm.
		String mDate = DateUtils.formatDate(DateUtils.parseDate(acctDate+time, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm");
		viewHolder.setText(R.id.date_time, mDate);
		// Each "#NL#" in the content becomes a line break.
		viewHolder.setText(R.id.tv_content,((String) map.get("taskContent")).replace("#NL#", "\n").toString());
		viewHolder.setText(R.id.textview_name, map.get("contactName") + "  " + map.get("contactMp") + "  " + map.get("contactAddr"));
		viewHolder.setText(R.id.tv_price, (String) map.get("rewardDesc"));
		
	}
}
