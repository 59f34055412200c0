/*
 * Handles a choice in the region dialog. It stores the region's regionDesc and regionId and shows
 * the name in cityView. It then resets the zone field to its placeholder and marks that zones must
 * be fetched again.
 */
package com.dradaza.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class RegionSelectListener implements AdapterView.OnItemClickListener {
	final CommodityAddressAddActivity activity;

	RegionSelectListener(CommodityAddressAddActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		activity.dialog.dismiss();
		activity.regionDesc=(String) ((Map)activity.regionList.get(arg2)).get("regionDesc");
		activity.regionId=(String) ((Map)activity.regionList.get(arg2)).get("regionId");
		activity.cityView.setText(activity.regionDesc);
		activity.cityView.setTextColor(Color.parseColor("#333333"));
		
		activity.villageView.setText("请选择所在小区");
		activity.villageView.setTextColor(Color.parseColor("#bcbcbc"));
		activity.regionSet=true;
		// A new region voids any earlier zone choice, so zoneSet goes back to false before the
		// submit button is checked again.
		activity.zoneSet=false;
		activity.isGetVilageFromHttp=true;
		activity.updateSubmitButton();
	}

}
