/*
 * Drives paging for the property list. onScroll records the last visible position on the activity,
 * and a touch-scroll that starts at the end of the list loads the next page. Pull-to-refresh
 * resets to page one and queries again.
 */
package com.dradaza.activity;

import android.widget.AbsListView;

import com.dradaza.view.OnRefreshListener;

class PropertyListScrollListener implements OnRefreshListener {

    final PropertyListActivity activity;

    PropertyListScrollListener(PropertyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState,
                                     int totalItemCount) {
        // The extra one covers a list row beyond the adapter's items. With 10 bills, total is 11,
        // so the next page loads when first visible plus visible count reaches 11.
        int total = activity.adapter.getCount() + 1;
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                && (activity.listPosition == total)) {
            activity.queryBills(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int state) {
        activity.listPosition = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onRefresh(int state) {
        // The page number resets before the query. Refresh passes false, while the end-of-list
        // scroll passes true.
        activity.pageNum = 1;
        activity.queryBills(false);
    }
}
