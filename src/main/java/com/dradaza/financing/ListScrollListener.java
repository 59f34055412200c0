/*
 * Refresh listener for the product list. Pulling to refresh reloads products through the activity,
 * and both scroll callbacks do nothing.
 */
package com.dradaza.financing;

import android.widget.AbsListView;

import com.dradaza.view.OnRefreshListener;

class ListScrollListener implements OnRefreshListener {

    final WalletFinacingListActivity activity;

    ListScrollListener(WalletFinacingListActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll events are deliberately ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int rollState,
                                     int extra) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int extra) {
    }

    /**
     * startPage is not used; each refresh calls loadProducts(false) no matter which page is asked
     * for.
     */
    @Override
    public void onRefresh(int startPage) {

        activity.loadProducts(false);

    }
}
