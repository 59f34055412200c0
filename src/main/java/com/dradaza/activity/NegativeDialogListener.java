/*
 * Negative button of the confirm dialog: if a callback is set, passes the stored code to
 * callback.onStop, then dismisses the dialog.
 */
package com.dradaza.activity;

import android.content.DialogInterface;

class NegativeDialogListener implements DialogInterface.OnClickListener {
	final BaseDialogFragment activity;

	NegativeDialogListener(BaseDialogFragment baseDialogFragment) {
		activity = baseDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// When no callback is set, the dialog only closes.
		if (null != activity.callback) {

			activity.callback.onStop(activity.code);
		}
		dialog.dismiss();
	}
}
