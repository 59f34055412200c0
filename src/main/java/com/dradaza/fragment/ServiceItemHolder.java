/*
 * Holds one service grid row's icon, title and description views, kept as the row's tag so
 * ServiceAdapter can rebind them without lookups.
 */
package com.dradaza.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * Title:ServiceItemHolder
 * Description: 服务页面item holder
 */
class ServiceItemHolder {
	final ServiceAdapter adapter;
	ImageView icon;
	TextView type;
	TextView desc;

	ServiceItemHolder(ServiceAdapter serviceAdapter) {
		adapter = serviceAdapter;
	}
}
