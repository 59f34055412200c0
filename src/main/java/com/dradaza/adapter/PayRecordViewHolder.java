/*
 * Holds the seven text views of one payment-record row for PayRecordAdapter.
 */
package com.dradaza.adapter;

import android.widget.TextView;

class PayRecordViewHolder {
	TextView date;
	TextView payState;
	TextView name;
	TextView phone;
	TextView villageName;
	TextView address;
	TextView feeAmt;
}
