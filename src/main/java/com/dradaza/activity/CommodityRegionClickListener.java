/*
 * Handles a region pick from CommodityAddressAddActivity's dialog. It closes the dialog, stores
 * the chosen region's description and id from the regionList map at that position, and shows the
 * region in the city field in the dark text colour.
 */
package com.dradaza.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class CommodityRegionClickListener implements AdapterView.OnItemClickListener {
	final CommodityAddressAddActivity activity;

	CommodityRegionClickListener(CommodityAddressAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.activity.dialog.dismiss();
		this.activity.regionDesc = ((String) ((Map)
				this.activity.regionList.get(position)).get("regionDesc"));
		this.activity.regionId = ((String) ((Map) this.activity.regionList.get(position))
				.get("regionId"));
		this.activity.cityView.setText(this.activity.regionDesc);
		this.activity.cityView.setTextColor(Color.parseColor("#333333"));
		// A new region clears any earlier zone: the village field goes back to its grey
		// placeholder, zoneSet is cleared and isGetVilageFromHttp is raised before
		// updateSubmitButton checks the form again.
		this.activity.villageView.setText("请选择所在小区");
		this.activity.villageView.setTextColor(Color.parseColor("#bcbcbc"));

		this.activity.regionSet = true;
		this.activity.zoneSet = false;
		this.activity.isGetVilageFromHttp = true;
		this.activity.updateSubmitButton();
	}
}
