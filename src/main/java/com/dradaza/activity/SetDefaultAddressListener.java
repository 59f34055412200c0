/*
 * Handles a tap on a row's default marker by asking the activity to modify the address whose
 * usrAddrSeq sits at the bound position.
 */
package com.dradaza.activity;

import android.view.View;

import java.util.HashMap;

class SetDefaultAddressListener implements View.OnClickListener {
	final CommodityAddressListAdapter adapter;
	private final int position;

	SetDefaultAddressListener(CommodityAddressListAdapter adapter,
			int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String usrAddrSeq = (String) ((HashMap) adapter.activity.addressList
				.get(position)).get("usrAddrSeq");
		adapter.activity.requestModifyAddress(usrAddrSeq);
	}
}
