/*
 * Holds the seven text views of one quick-payment row for SimplePayAdapter.
 */
package com.dradaza.adapter;

import android.widget.TextView;

class SimplePayViewHolder {
	TextView feeName;
	TextView date;
	TextView name;
	TextView phone;
	TextView villageName;
	TextView address;
	TextView feeAmt;
}
