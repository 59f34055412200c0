/*
 * Handles a click on a whole product row by passing the row layout's view id and the captured
 * position to the adapter's listener, which uses the id to tell this click from a button click.
 */
package com.dradaza.financing;

import android.view.View;

import com.dradaza.activity.R;

class ItemLinearClickListener implements View.OnClickListener {
	ItemLinearClickListener(WalletFinacingListAdapter paramAdapter,
			int paramInt) {
		this.adapter = paramAdapter;
		position = paramInt;
	}

	final WalletFinacingListAdapter adapter;

	private final int position;
	
	public void onClick(View v) {
		adapter.itemListener.onItemAction(R.id.wallet_finacing_listitem_Linear, position);
	}
}
