/*
 * Shows owners as list rows: each item is a Map whose cstName and cstPhone values, cast to String,
 * fill the name and phone views of the shared row layout.
 */
package com.dradaza.adapter;

import android.content.Context;

import com.dradaza.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 房屋的业主：姓名、电话
 */
public class CustomerAdapter extends ViewHolderAdapter {

	public CustomerAdapter(Context context, List items) {
		super(context, items, R.layout.activity_mh_butler_customer_item);
	}

	@Override
	public void bindView(ItemViewHolder holder, Object item) {
		Map map = (Map) item;
		holder.setText(R.id.name, (String) map.get("cstName"));
		holder.setText(R.id.phone, (String) map.get("cstPhone"));
	}
}
