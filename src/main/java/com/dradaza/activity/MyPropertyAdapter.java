/*
 * Lists the activity's houses with one row per map in houses. Each row shows comAddr, comName and
 * houseAddr joined into a single line.
 */
package com.dradaza.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.Map;

class MyPropertyAdapter extends BaseAdapter {
    final MyPropertyActivity activity;

    MyPropertyAdapter(MyPropertyActivity myPropertyActivity) {
        this.activity = myPropertyActivity;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return activity.houses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView.
        View myPropertyView = View.inflate(activity,
                R.layout.activity_myproperty_item, null);
        TextView info = (TextView) myPropertyView
                .findViewById(R.id.myPropertyTextViewInfoItem);

        // Each houses entry must be a Map whose values under these keys are Strings or null; any
        // other value type fails the cast.
        String comAddr = (String) ((Map) activity.houses.get(position)).get("comAddr");
        String comName = (String) ((Map) activity.houses.get(position))
                .get("comName");
        String houseAddr = (String) ((Map) activity.houses.get(position)).get(
                "houseAddr");

        // The parts are joined with no separator, and a missing key adds the text "null" because
        // string concatenation turns a null String into that word.
        info.setText(comAddr + comName + houseAddr);

        return myPropertyView;
    }

}
