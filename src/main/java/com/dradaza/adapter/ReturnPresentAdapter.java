/*
 * Renders interest-subsidy coupon records as rows with description, time and amount, reusing
 * recycled rows. The list is held as passed, so the activity must notify the adapter after
 * changing it.
 */
package com.dradaza.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.activity.ReturnPresentActivity;

import java.util.List;
import java.util.Map;

/**
 * 贴息券（返现）记录列表
 */
public class ReturnPresentAdapter extends BaseAdapter {

	private ReturnPresentActivity activity;
	private List items;

	public ReturnPresentAdapter(ReturnPresentActivity activity, List items) {
		this.activity = activity;
		this.items = items;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout root's own layout_ attributes are not applied when
			// inflating.
			convertView = LayoutInflater.from(activity).inflate(R.layout.returnpresent_history_item, null);
		}
		// Every value is cast to String, so these record maps must hold text under the keys below.
		Map item = (Map) items.get(position);
		((TextView) convertView.findViewById(R.id.returnpresent_item_desc)).setText((String) item.get("disCountDesc"));
		((TextView) convertView.findViewById(R.id.returnpresent_item_time)).setText((String) item.get("disTime"));
		((TextView) convertView.findViewById(R.id.returnpresent_item_amount)).setText((String) item.get("disAmt"));
		return convertView;
	}
}
