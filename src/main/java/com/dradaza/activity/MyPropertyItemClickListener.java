/*
 * Opens the property details screen for a tapped row. It copies that house's houseId, comAddr,
 * comName and houseAddr from the activity's houses list into intent extras.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class MyPropertyItemClickListener implements AdapterView.OnItemClickListener {
    final MyPropertyActivity activity;

    MyPropertyItemClickListener(MyPropertyActivity myPropertyActivity) {
        this.activity = myPropertyActivity;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {

        Intent intent = new Intent(activity,
                MyPropertyDetailsActivity.class);
        // The clicked position indexes houses directly, matching MyPropertyAdapter's one row per
        // entry, so no header rows may come before the entries.
        intent.putExtra("houseId", (String) ((Map) activity.houses.get(position)).get("houseId"));
        // 小区地址
        intent.putExtra("comAddr",
                (String) ((Map) activity.houses.get(position)).get("comAddr"));
        // 小区名称
        intent.putExtra("comName",
                (String) ((Map) activity.houses.get(position)).get("comName"));
        // Each value is cast to String, so it must be a String or null.
        intent.putExtra("houseAddr",
                (String) ((Map) activity.houses.get(position)).get("houseAddr"));
        activity.startActivity(intent);

    }
}
