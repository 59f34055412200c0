/*
 * Connects the crowdfunding list's pull-to-refresh to a reload: onRefresh ignores its state
 * argument and calls loadProducts, and both scroll callbacks are empty, so scrolling triggers
 * nothing.
 */
package com.dradaza.activity;

import android.widget.AbsListView;

import com.dradaza.view.OnRefreshListener;

/**
 * 众筹列表下拉刷新
 */
class RefreshListener implements OnRefreshListener {

	final CrowdFundingActivity activity;

	RefreshListener(CrowdFundingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(int state) {
		activity.loadProducts();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int state) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState, int state) {
	}
}
