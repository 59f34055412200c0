/*
 * Shows mobile top-up denominations with face value and sale price, and colors rows from mode and
 * the activity's selectedPdtId. Rows are enabled only in mode "2". After setMode or a change of
 * selectedPdtId the caller must notify the adapter to recolor them.
 */
package com.dradaza.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.MobileRechargeActivity2;
import com.dradaza.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 手机充值面额：显示面值和优惠价，mode "2" 可选、"1" 不可选（灰色）
 */
public class ProductAdapter extends BaseAdapter {
	private MobileRechargeActivity2 activity;
	private List products;
	/**
	 * Starts as "1", so every row is disabled until setMode("2") is called.
	 */
	private String mode = "1";

	public ProductAdapter(MobileRechargeActivity2 activity, List products) {
		this.activity = activity;
		this.products = products;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return "2".equals(mode);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.mobilerecharge_product_item, null);
		}
		TextView valueText = (TextView) convertView.findViewById(R.id.mobilerecharge_product_value);
		TextView amtText = (TextView) convertView.findViewById(R.id.mobilerecharge_product_amt);
		Map product = (Map) products.get(position);
		valueText.setText(product.get("value") + "元");
		amtText.setText("售价" + product.get("amt") + "元");

		int color;
		// Three cases: outside mode "2" every row uses the disabled color. In mode "2" the
		// selected product gets white text and the rest get the normal button color.
		if (!"2".equals(mode)) {
			color = activity.getResources().getColor(R.color.bt_color_enable);
		} else if (product.get("pdtId").equals(activity.selectedPdtId)) {
			color = Color.WHITE;
		} else {
			color = activity.getResources().getColor(R.color.bt_color);
		}
		valueText.setTextColor(color);
		amtText.setTextColor(color);
		// The colored background marks only the selected product and only in mode "2", the same
		// case that gets white text.
		convertView.setBackgroundColor(product.get("pdtId").equals(activity.selectedPdtId) && "2".equals(mode)
				? activity.getResources().getColor(R.color.bt_color) : Color.TRANSPARENT);
		return convertView;
	}
}
