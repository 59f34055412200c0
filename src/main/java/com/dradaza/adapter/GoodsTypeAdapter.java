/*
 * Builds one text row per category map. The row's TextView is cached in the view tag, so recycled
 * rows skip the lookup.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 商品/商户分类，列表项为含 goodsType、goodsTypeDesc 的 Map
 */
public class GoodsTypeAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public GoodsTypeAdapter(Context context, List items) {
		this.context = context;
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
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_type_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.goodsTypeName);
			// The TextView itself is the tag, so any recycled convertView handed to this adapter
			// must have been built by this branch.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// The label comes from each map's goodsTypeDesc entry and is cast to CharSequence.
		name.setText((CharSequence) ((Map) items.get(position)).get("goodsTypeDesc"));
		return convertView;
	}
}
