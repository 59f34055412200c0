/*
 * Shows bill categories from a Map list, labelling each row with its billDesc. A row whose
 * isSelected value equals "Y" gets a coloured rounded background and white text. Any other value,
 * or a missing one, gets the white background and dark grey text. Recycled rows keep their views
 * in a ClassifyViewHolder tag.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 账单分类
 */
public class ClassifyAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public ClassifyAdapter(Context context, List items) {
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
		ClassifyViewHolder holder = null;
		if(convertView==null){
			holder = new ClassifyViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mh_butler_classifi_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		}else{
			holder = (ClassifyViewHolder) convertView.getTag();
		}
		
		// The cast requires billDesc to be a CharSequence or null.
		holder.name.setText((CharSequence) ((Map) items.get(position)).get("billDesc"));
		// Both branches set the background and the text colour, so a recycled row never keeps the
		// previous row's selected look.
		if ("Y".equals(((Map) items.get(position)).get("isSelected"))) {
			holder.layout.setBackgroundResource(R.drawable.dialog_btcolor_cornor);
			holder.name.setTextColor(Color.WHITE);
		}else{
			holder.layout.setBackgroundResource(R.drawable.dialog_white_cornor);
			holder.name.setTextColor(Color.parseColor("#333333"));
		}
		
		return convertView;
	}
	
}
