/*
 * Hides the soft keyboard and reloads the pay list when the editor's done action (id 6) fires.
 * Returning true marks that action consumed; every other action returns false and is left to the
 * view.
 */
package com.dradaza.butler;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class PayListEditorActionListener implements OnEditorActionListener {
	
	final MhButlerPayListActivity activity;
	
	PayListEditorActionListener(MhButlerPayListActivity mhbutlerpaylistactivity)
	{
		activity = mhbutlerpaylistactivity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
        if (actionId == 6) {
            ((InputMethodManager)v.getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.reloadData();
            flag = true;
        }
		return flag;
	}
}
