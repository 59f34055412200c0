/*
 * Lists residential communities from a Map list, showing the description, the address, and a
 * household count with "户" appended. Rows reuse convertView with a CommunityViewHolder stored in
 * its tag.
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
 * 小区信息
 */
public class CommunityAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public CommunityAdapter(Context context, List items) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommunityViewHolder holder = null;
		if(convertView==null){
			holder = new CommunityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mh_butler_cusinfo_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		}else{
			holder = (CommunityViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a missing value into the text "null" instead of passing null
		// to setText. The values must be Strings or null, or the cast fails.
		holder.name.setText(((String) ((Map) items.get(position))
				.get("communityDesc")) + "");
		holder.address.setText(((String) ((Map) items.get(position))
				.get("comAddr")) + "");
		// For example, a houseCount of "12" shows as "12户".
		holder.count.setText(((String) ((Map) items.get(position))
				.get("houseCount")) + "户");
		return convertView;
	}
	
}
