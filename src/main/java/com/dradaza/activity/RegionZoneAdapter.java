/*
 * Lists regions or zones in a selection dialog from a list of maps, with one inflated layout per
 * row. type picks the label key: 0 shows regionDesc, 1 shows zoneDesc, and any other value leaves
 * the label as it was inflated.
 */
package com.dradaza.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.List;
import java.util.Map;

class RegionZoneAdapter extends BaseAdapter {
	final CommodityAddressAddActivity activity;
	private final List items;
	private final Context context;
	// 0:地区、1:小区
	private final int type;

	RegionZoneAdapter(CommodityAddressAddActivity activity,
			Context context, List items, int type) {
		super();
		this.activity = activity;
		this.context = context;
		this.items = items;

		this.type = type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	/**
	 * @see android.widget.Adapter#getView(int, View, ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so no row views are reused.
		View v = View.inflate(context, R.layout.redpacket_register_item, null);
		TextView tv = (TextView) v
				.findViewById(R.id.redPacketRegisterTextView);
		// Each item is a map, and position indexes items directly.
		Map itemInfo = (Map) items.get(position);
		if (type == 0) {
			tv.setText((CharSequence) itemInfo.get("regionDesc"));
		} else if (type == 1) {
			tv.setText((CharSequence) itemInfo.get("zoneDesc"));
		}
		return v;
	}
}
