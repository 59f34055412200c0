/*
 * Shows insurance types. The row count comes from the items list, but the content depends only on
 * position. Positions 0, 1 and 2 get fixed icons and labels for car, home-property and accident
 * insurance, and the list elements are not read for display. Rows reuse views through
 * InsuranceViewHolder.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.List;

/**
 * 保险类型列表
 */
public class InsuranceAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public InsuranceAdapter(Context context,List items) {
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
	
	private void bindInsuranceType(InsuranceViewHolder holder,int position){
		// The description line is hidden on every row.
		holder.desc.setVisibility(View.GONE);
		switch (position) {
		case 0:
			holder.icon.setImageResource(R.drawable.insurance_car);
			holder.type.setText("车险");
			break;
		case 1:
			holder.icon.setImageResource(R.drawable.insurance_home);
			holder.type.setText("家财险");
			break;
		case 2:
			holder.icon.setImageResource(R.drawable.insurance_accident);
			holder.type.setText("意外险");
			break;
		// Positions past 2 set no icon or label, so a recycled view keeps whatever it last showed
		// and a fresh view keeps the layout defaults.
		default:
			break;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InsuranceViewHolder holder = null;
		if(convertView ==null){
			holder = new InsuranceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_service_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.fragmentserviceitem_img);
			holder.type = (TextView) convertView.findViewById(R.id.fragmentserviceitem_type);
			holder.desc = (TextView) convertView.findViewById(R.id.fragmentserviceitem_desc);
			convertView.setTag(holder);
		}else{
			holder = (InsuranceViewHolder) convertView.getTag();
		}
		bindInsuranceType(holder, position);
		return convertView;
	}
}
