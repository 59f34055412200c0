/*
 * Holds the icon, type label and description views of one insurance row.
 */
package com.dradaza.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class InsuranceViewHolder {
	ImageView icon;
	TextView type;
	TextView desc;
}
