/*
 * Renders crowdfunding orders, each a map of strings, as rows showing order id, time, amount,
 * share, pay method and status description. The list passed in is held as given, so the caller
 * changes it and then notifies the adapter.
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
 * 众筹订单列表
 */
public class CrowdFundingOrderAdapter extends BaseAdapter {

	private Context context;
	private List orders;

	public CrowdFundingOrderAdapter(Context context, List orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are refilled in place. Every field is set on each call, so no text from an
		// earlier order survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.crowdfunding_order_item, parent, false);
		}
		// Each value is cast to String, so the order maps must hold text, not numbers, under these
		// keys.
		Map order = (Map) orders.get(position);
		((TextView) convertView.findViewById(R.id.crowdfundingOrderItemOrdId)).setText((String) order.get("ordId"));
		((TextView) convertView.findViewById(R.id.crowdfundingOrderItemTime)).setText((String) order.get("ordTime"));
		((TextView) convertView.findViewById(R.id.crowdfundingOrderItemAmt)).setText((String) order.get("productAmt"));
		((TextView) convertView.findViewById(R.id.crowdfundingOrderItemShare)).setText((String) order.get("productShare"));
		((TextView) convertView.findViewById(R.id.crowdfundingOrderItemPayWay)).setText((String) order.get("payWay"));
		((TextView) convertView.findViewById(R.id.crowdfundingOrderItemState)).setText((String) order.get("transStatDesc"));
		return convertView;
	}
}
