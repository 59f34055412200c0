/*
 * Holds the name, address and count views of one community row.
 */
package com.dradaza.adapter;

import android.widget.TextView;

class CommunityViewHolder {
	TextView name;
	TextView address;
	TextView count;
}
