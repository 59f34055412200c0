/*
 * Holds the widgets of one financing product row; WalletFinacingListAdapter.getView fills it and
 * sets it as the row view's tag, and it keeps the adapter that created it.
 */
package com.dradaza.financing;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.view.RoundProgressBarWidthNumber;
import com.dradaza.view.TimerTextView;

final class ViewHolder {
	final WalletFinacingListAdapter adapter;
	
	ViewHolder(WalletFinacingListAdapter paramAdapter) {
		adapter = paramAdapter;
	}

	public TimerTextView descTimer;
	public TextView proName;
	public TextView timeLimitText;
	public TextView yieldText;
	LinearLayout balanceTimeLayout;
	LinearLayout itemLayout;
	Button actionButton;
	TextView timeDescText;
	RoundProgressBarWidthNumber progressBar;
}
