/*
 * Supplies city names from a fixed string array to the residence picker on the register screen,
 * one text row per entry.
 */
package com.dradaza.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 注册时选择居住城市的列表
 */
class RegisterCityAdapter extends BaseAdapter {
	final RegisterActivity activity;
	private final Context context;
	private final String[] items;

	RegisterCityAdapter(RegisterActivity activity, Context context, String[] items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array is treated as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.length;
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
		// A new row is inflated on every call; convertView is never reused.
		View v = View.inflate(context, R.layout.redpacket_register_item, null);
		TextView tv = (TextView) v.findViewById(R.id.redPacketRegisterTextView);
		tv.setText(items[position]);
		return v;
	}
}
