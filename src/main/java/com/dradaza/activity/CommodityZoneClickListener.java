/*
 * Handles a zone pick from CommodityAddressAddActivity's dialog, storing zoneDesc and zoneId from
 * the zoneList map at the tapped position and showing the zone in the village field.
 */
package com.dradaza.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class CommodityZoneClickListener implements AdapterView.OnItemClickListener {
	final CommodityAddressAddActivity activity;

	CommodityZoneClickListener(CommodityAddressAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.activity.dialog.dismiss();
		this.activity.selectedZoneDesc = ((String) ((Map) this.activity.zoneList
				.get(position)).get("zoneDesc"));
		this.activity.zoneId = ((String) ((Map) this.activity.zoneList.get(position))
				.get("zoneId"));
		this.activity.villageView.setText(this.activity.selectedZoneDesc);
		this.activity.villageView.setTextColor(Color.parseColor("#333333"));
		// zoneSet is marked before updateSubmitButton so that check sees the new selection; the
		// region state stays as the region listener left it.
		this.activity.zoneSet = true;
		this.activity.updateSubmitButton();
	}
}
