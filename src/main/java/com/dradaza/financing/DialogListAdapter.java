/*
 * Feeds a fixed string array into a list dialog, one text row per entry, reusing a pay-method row
 * layout with its icon and arrow hidden; item ids are simply positions.
 */
package com.dradaza.financing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

/**
 * 选择框 (到账时间) 的文字列表
 */
class DialogListAdapter extends BaseAdapter {

	final AccountTakeNowActivity activity;
	private Context context;
	private String[] items;

	DialogListAdapter(AccountTakeNowActivity activity, Context context, String[] items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The icon and arrow are hidden only when a row is first inflated, because recycled
			// rows keep that state; only the text has to be set on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.exchangepaymethodlist_item, null);
			convertView.findViewById(R.id.exchangedpaymethod_itemimg).setVisibility(View.GONE);
			convertView.findViewById(R.id.exchangePayImageViewArrow).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.exchangedpaymethod_item)).setText(items[position]);
		return convertView;
	}
}
