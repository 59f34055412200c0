/*
 * On a click, dismisses HomeFragment's popupDialog first and then calls its showRedPacketDialog,
 * so the popup is closed before the next dialog opens.
 */
package com.dradaza.fragment;

import android.view.View;

/**
 * 
 * Title:HomeExpectDialogClickListener
 * Description:期待弹出框--监听器类
 */
class HomeExpectDialogClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	HomeExpectDialogClickListener(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		fragment.popupDialog.dismiss();
		fragment.showRedPacketDialog();
	}
}
