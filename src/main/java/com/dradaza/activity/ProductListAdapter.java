/*
 * Renders each crowdfunding product map from activity.products as a row with name, rate, term, a
 * progress bar and a status label. The list is read from the activity on every call, so the
 * activity owns it and must notify the adapter after changing it.
 */
package com.dradaza.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradaza.view.RefreshListView;

import java.util.Map;

/**
 * 众筹产品列表
 */
class ProductListAdapter extends BaseAdapter {

	final CrowdFundingActivity activity;
	private final RefreshListView listView;

	ProductListAdapter(CrowdFundingActivity activity, RefreshListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return activity.products.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.crowdfunding_list_item, listView, false);
		}
		Map product = (Map) activity.products.get(position);
		String batch = (String) product.get("batch");
		String name = (String) product.get("shortName");
		// A non-empty batch is appended as a period suffix: shortName "Fund" with batch "3" gives
		// "Fund 第3期".
		if (batch != null && batch.length() > 0) {
			name = name + " 第" + batch + "期";
		}
		((TextView) convertView.findViewById(R.id.crowdfundingItemTextViewName)).setText(name);
		((TextView) convertView.findViewById(R.id.crowdfundingItemTextViewRate)).setText((String) product.get("usrProfitRate"));
		((TextView) convertView.findViewById(R.id.crowdfundingItemTextViewLimit)).setText("\u2264" + product.get("timeLimit") + "天");

		String stat = (String) product.get("stat");
		// These defaults cover any stat other than "S" or "I": a full bar and the ended label.
		int progress = 100;
		String statDesc = "已结束";
		if ("S".equals(stat)) {
			statDesc = "进行中";
			try {
				float total = Float.parseFloat((String) product.get("profitAmt"));
				float rest = Float.parseFloat((String) product.get("viewSurplusAmt"));
				// Progress is the sold share as a truncated percentage: profitAmt 1000 and
				// viewSurplusAmt 250 give (1000 - 250) * 100 / 1000 = 75.
				progress = (int) ((total - rest) * 100 / total);
			} catch (NumberFormatException e) {
				// Amount text that cannot be parsed leaves the bar empty instead of failing the
				// row.
				progress = 0;
			}
		} else if ("I".equals(stat)) {
			statDesc = "即将开始";
			progress = 0;
		}
		((ProgressBar) convertView.findViewById(R.id.crowdfundingItemProgress)).setProgress(progress);
		((TextView) convertView.findViewById(R.id.crowdfundingItemTextViewState)).setText(statDesc);
		return convertView;
	}
}
