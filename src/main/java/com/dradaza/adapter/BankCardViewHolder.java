/*
 * Holds the name, icon and arrow views of one payment-method row so that BankCardAdapter can
 * rebind it.
 */
package com.dradaza.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BankCardViewHolder {
	public TextView name;
	public ImageView icon;
	public ImageView arrow;
}
