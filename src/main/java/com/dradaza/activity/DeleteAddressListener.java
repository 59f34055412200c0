/*
 * Handles a delete tap on a row: reads the usrAddrSeq at the bound position in addressList and
 * asks the activity to delete that address.
 */
package com.dradaza.activity;

import android.view.View;

import java.util.HashMap;

/**
 * 删除选项的监听器
 *
 */
class DeleteAddressListener implements View.OnClickListener {
	final CommodityAddressListAdapter adapter;
	private final int position;

	DeleteAddressListener(CommodityAddressListAdapter adapter,
			int position) {
		super();
		this.adapter = adapter;
		// The position is fixed when the row is bound; the adapter makes a new listener on every
		// bind.
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String usrAddrSeq = (String) ((HashMap) adapter.activity.addressList
				.get(position)).get("usrAddrSeq");
		adapter.activity.requestDeleteAddress(usrAddrSeq);
	}
}
