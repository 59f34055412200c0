/*
 * Holds the six child views of one commodity row built by CommodityAdapter.
 */
package com.dradaza.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CommodityViewHolder {
	ImageView icon;
	TextView name;
	TextView currentPrice;
	TextView originalCost;
	TextView count;
	TextView isNew;
}
