/*
 * Holds the four cached TextViews of one invite row for MyInviteAdapter to rebind.
 */
package com.dradaza.jinxiaobei;

import android.widget.TextView;

class MyInviteViewHolder {
	
	final MyInviteAdapter adapter;

	TextView accountView;
	TextView nameView;
    TextView timeView;
    TextView amountView;
	
	MyInviteViewHolder(MyInviteAdapter adapter){
		this.adapter = adapter;
	}

}
