/*
 * Lists rooms from an ArrayList of HashMaps. Each row shows resNo with "室" appended and ownerCount
 * with "人" appended. Rows reuse views through VillageViewHolder.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 小区
 */
public class VillageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;

	public VillageAdapter(Context context, ArrayList items) {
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
		VillageViewHolder holder = null;
		if(convertView==null){
			holder = new VillageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mh_butler_village_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		}else{
			holder = (VillageViewHolder) convertView.getTag();
		}
		
		// For example, a resNo of "301" shows as "301室". A missing value shows as "null室". The
		// values must be Strings or null for the cast.
		holder.name.setText(((String) ((HashMap) items.get(position)).get("resNo")) + "室");
		holder.count.setText(((String) ((HashMap) items.get(position)).get("ownerCount")) + "人");

		return convertView;
	}
	
}
