/*
 * Caches the label and the background layout of one bill-category row for ClassifyAdapter.
 */
package com.dradaza.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ClassifyViewHolder {
	TextView name;
	LinearLayout layout;
}
