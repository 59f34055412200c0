/*
 * Holds the room label and owner-count views of one row for VillageAdapter.
 */
package com.dradaza.adapter;

import android.widget.TextView;

class VillageViewHolder {
	TextView name;
	TextView count;
}
