/*
 * Opens CommodityAddressAddActivity in edit mode for the tapped address, passing its usrAddrSeq
 * and an isEdit flag of true.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

class EditAddressListener implements View.OnClickListener {

	final CommodityAddressListAdapter adapter;
	private final int position;

	EditAddressListener(CommodityAddressListAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The entry is looked up by the position captured when the row was bound.
		String usrAddrSeq = (String) ((HashMap) adapter.activity.addressList
				.get(position)).get("usrAddrSeq");
		//页面跳转传的数据
		Intent intent = new Intent(adapter.activity.context,
				CommodityAddressAddActivity.class);
		intent.putExtra("usrAddrSeq", usrAddrSeq);
		intent.putExtra("isEdit", true);
		adapter.activity.startActivity(intent);
	}
}
