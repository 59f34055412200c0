/*
 * Handles a click on a product row's action button by passing that button's view id and the row
 * position captured in getView to the adapter's OnItemActionListener.
 */
package com.dradaza.financing;

import android.view.View;

import com.dradaza.activity.R;

class ItemButtonClickListener implements View.OnClickListener {
	final WalletFinacingListAdapter adapter;
	
	private final int position;
	
	ItemButtonClickListener(WalletFinacingListAdapter paramAdapter,
			int paramInt) {
		this.adapter = paramAdapter;
		position = paramInt;
	}
	
	public void onClick(View v) {
		adapter.itemListener.onItemAction(R.id.wallet_finacinglistitem_Button, position);
	}
}
