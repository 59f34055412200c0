/*
 * Grid adapter for the service page that reads ServiceFragment's iconIds, titles and descriptions
 * arrays by position. The count comes from iconIds, so the other two arrays must be at least as
 * long. getView recycles rows through a ServiceItemHolder kept as the view's tag.
 */
package com.dradaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;

/**
 * 
 * Title:ServiceAdapter
 * Description: 服务页面adapter
 */
class ServiceAdapter extends BaseAdapter {
	final ServiceFragment fragment;

	ServiceAdapter(ServiceFragment serviceFragment) {
		fragment = serviceFragment;
	}

	@Override
	public int getCount() {
		return fragment.iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return fragment.iconIds[position];
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceItemHolder holder;
		// A row is inflated only when no recycled view is offered; the holder keeps the looked-up
		// children so later binds skip findViewById.
		if (convertView == null) {
			holder = new ServiceItemHolder(this);
			convertView = LayoutInflater.from(fragment.context).inflate(R.layout.fragment_service_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.fragmentserviceitem_img);
			holder.type = (TextView) convertView.findViewById(R.id.fragmentserviceitem_type);
			holder.desc = (TextView) convertView.findViewById(R.id.fragmentserviceitem_desc);
			convertView.setTag(holder);
		} else {
			holder = (ServiceItemHolder) convertView.getTag();
		}
		// All three views are rebound every time, because a recycled row still shows its previous
		// position's content.
		holder.icon.setImageResource(fragment.iconIds[position]);
		holder.type.setText(fragment.titles[position]);
		holder.desc.setText(fragment.descriptions[position]);
		return convertView;
	}
}
