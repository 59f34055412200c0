/*
 * Fills the list of crowdfunding holdings from the activity's projects list. Each row shows the
 * name, the amount, the share, the current profit and the status, read as strings from a HashMap.
 * When a batch is present it is added to the name.
 */
package com.dradaza.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 我的众筹：持有中和已结束的项目
 */
class CrowdfundingAdapter extends BaseAdapter {

	final MyCrowdfundingActivity activity;

	CrowdfundingAdapter(MyCrowdfundingActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The list is read from the activity on each call, so replacing it and then calling
		// notifyDataSetChanged is enough; a null list shows no rows.
		return activity.projects == null ? 0 : activity.projects.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check; the position must be below getCount().
		return activity.projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and every field is set again below so no old text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.my_crowdfunding_item, parent, false);
		}
		HashMap project = (HashMap) activity.projects.get(position);
		String batch = (String) project.get("batch");
		String name = (String) project.get("shortName");
		// For example, shortName "A" with batch "3" shows "A 第3期"; a null or empty batch leaves
		// the name as it is.
		if (batch != null && batch.length() > 0) {
			name = name + " 第" + batch + "期";
		}
		((TextView) convertView.findViewById(R.id.myCrowdfundingItemName)).setText(name);
		((TextView) convertView.findViewById(R.id.myCrowdfundingItemAmt)).setText((String) project.get("productAmt"));
		((TextView) convertView.findViewById(R.id.myCrowdfundingItemShare)).setText((String) project.get("productShare"));
		((TextView) convertView.findViewById(R.id.myCrowdfundingItemProfit)).setText((String) project.get("prodCurrenProfit"));
		((TextView) convertView.findViewById(R.id.myCrowdfundingItemState)).setText((String) project.get("statDesc"));
		// A missing key passes null to setText, which shows an empty field.
		return convertView;
	}
}
