/*
 * Holds the six text views of one address row, so that CommodityAddressListAdapter can get them
 * back from the row's tag instead of finding them again.
 */
package com.dradaza.activity;

import android.widget.TextView;

/**
 * 地址列表中，导航与ListView的数据绑定，每个列表项对应一个ViewHolder的对象
 */
public class AddressViewHolder {
	final CommodityAddressListActivity activity;

	public AddressViewHolder(CommodityAddressListActivity activity) {
		super();
		this.activity = activity;
	}


	TextView nameView;
	TextView phoneView;
	TextView addressView;
	TextView defaultView;
	TextView editView;
	TextView deleteView;

}
