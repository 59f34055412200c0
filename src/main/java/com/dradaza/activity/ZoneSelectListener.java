/*
 * Handles a choice in the zone dialog. It stores zoneDesc and zoneId, shows the name in
 * villageView in dark text, and sets zoneSet before checking the submit button again.
 */
package com.dradaza.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ZoneSelectListener implements AdapterView.OnItemClickListener{
	final CommodityAddressAddActivity activity;

	ZoneSelectListener(CommodityAddressAddActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		activity.dialog.dismiss();
		activity.selectedZoneDesc=(String) ((Map)activity.zoneList.get(arg2)).get("zoneDesc");
		activity.zoneId=(String) ((Map)activity.zoneList.get(arg2)).get("zoneId");
		activity.villageView.setText(activity.selectedZoneDesc);
		activity.villageView.setTextColor(Color.parseColor("#333333"));
		// Works alongside regionSet from RegionSelectListener; choosing a new region sets this
		// back to false.
		activity.zoneSet=true;
		activity.updateSubmitButton();
	}

}
