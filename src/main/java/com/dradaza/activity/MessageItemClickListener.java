/*
 * Opens the message detail screen for one list position and passes that row's messDetail string as
 * the "detail" extra.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

class MessageItemClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
	private final int position;

	MessageItemClickListener(MessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.activity.context,
				MessageDetailActivity.class);
		// The row is read again at click time, so the stored position must still index
		// messageData; only the index is captured, not the text.
		intent.putExtra(
				"detail",
				(String) ((HashMap<String, String>) adapter.activity.messageData
						.get(position)).get("messDetail"));
		adapter.activity.startActivity(intent);
	}
}
