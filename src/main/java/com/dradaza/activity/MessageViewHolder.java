/*
 * Caches one message row's views, so MessageAdapter can rebind a recycled row from the row's tag
 * without repeating findViewById.
 */
package com.dradaza.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageViewHolder {
	final MessageActivity activity;
	public TextView titleView;
	public TextView contentView;
	public TextView timeView;
	public ImageView imageView;
	public LinearLayout messageLayout;

	public MessageViewHolder(MessageActivity messageActivity) {
		this.activity = messageActivity;
	}
}
