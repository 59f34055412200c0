/*
 * On any filter change, clears the activity's rows and refreshes the adapter, then asks for the
 * data again; the filterStatus passed in is not read.
 */
package com.dradaza.butler;

import com.dradaza.widget.OnFilterChangeListener;

class PayListResetListener implements OnFilterChangeListener {
	
	final MhButlerPayListActivity activity;
	
	PayListResetListener(MhButlerPayListActivity mhbutlerpaylistactivity)
	{
		activity = mhbutlerpaylistactivity;
	}

	@Override
	public void onFilterChanged(int filterStatus) {
        activity.dataList.clear();
        activity.adapter.notifyDataSetChanged();
        activity.reloadData();		
	}

}
