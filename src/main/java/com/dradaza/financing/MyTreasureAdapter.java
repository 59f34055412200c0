/*
 * Fills the my-treasure list from the activity's ongoing or ended products, chosen by showingOn.
 * Each row shows name, total invested, gain, the first ten characters of the arrival date and
 * state. It also wires a protocol link that opens the agreement for the item at that position.
 */
package com.dradaza.financing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.model.ProductItem;
import com.dradaza.utils.LogUtils;

class MyTreasureAdapter extends BaseAdapter {

    /**
     * Rows are read directly from the activity's onGoingList and endedList rather than from a list
     * held by the adapter.
     */
    final MyTreasureActivity activity;

    MyTreasureAdapter(MyTreasureActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // getCount and getView both read showingOn, so the flag and the list it selects must agree
        // whenever the list view asks for rows.
        return activity.showingOn ? activity.onGoingList.size() : activity.endedList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Each call inflates a fresh row, so no state carries over between items.
        if (activity.showingOn) {
            v = View.inflate(activity, R.layout.activity_mytreasure_project_on_item,
                    null);
            TextView myTreasureTextViewOnProjectItem = (TextView) v
                    .findViewById(R.id.myTreasureTextViewOnProjectItem);
            TextView myTreasureTextViewOnTotalInvestItem = (TextView) v
                    .findViewById(R.id.myTreasureTextViewOnTotalInvestItem);
            TextView myTreasureTextViewOnGainItem = (TextView) v
                    .findViewById(R.id.myTreasureTextViewOnGainItem);
            TextView myTreasureTextViewOnArivalDateItem = (TextView) v
                    .findViewById(R.id.myTreasureTextViewOnArivalDateItem);
            TextView myTreasureTextViewOnProjectState = (TextView) v
                    .findViewById(R.id.myTreasureTextViewOnProjectState);
            TextView myTreasureTextViewOnProtocol = (TextView) v
                    .findViewById(R.id.myTreasureTextViewDynamicProtocol);
            // The protocol link is hidden only when the URL is exactly empty; a null URL leaves it
            // visible.
            if("".equals(((ProductItem) activity.onGoingList.get(position)).getProtocolUrl())){
                myTreasureTextViewOnProtocol.setVisibility(View.GONE);
            }
            myTreasureTextViewOnProjectItem.setText(((ProductItem) activity.onGoingList.get(position))
                    .getName());
            // Concatenating with "" turns the value into a string, so setText always takes the
            // text overload.
            myTreasureTextViewOnTotalInvestItem.setText(((ProductItem) activity.onGoingList
                    .get(position)).getTotalInvest()
                    + "");
            myTreasureTextViewOnGainItem.setText(((ProductItem) activity.onGoingList.get(position))
                    .getGain()
                    + "");
            // The arrival date must have at least ten characters; for example, a 19-character
            // value keeps only its first 10.
            myTreasureTextViewOnArivalDateItem.setText(((ProductItem) activity.onGoingList
                    .get(position)).getArrivalDate().substring(0, 10));
            myTreasureTextViewOnProjectState.setText(((ProductItem) activity.onGoingList.get(position))
                    .getState());
            // The listener keeps this adapter and the position, and reads onGoingList when tapped.
            myTreasureTextViewOnProtocol.setOnClickListener(new ProtocolClickListener(this, position));
        } else {
            // The ended branch mirrors the ongoing one, but it reads endedList and uses the ended
            // layout and view ids.
            v = View.inflate(activity, R.layout.activity_mytreasure_project_ed_item,
                    null);
            TextView myTreasureTextViewEdProjectItem = (TextView) v
                    .findViewById(R.id.myTreasureTextViewEdProjectItem);
            TextView myTreasureTextViewEdTotalInvestItem = (TextView) v
                    .findViewById(R.id.myTreasureTextViewEdTotalInvestItem);
            TextView myTreasureTextViewEdGainItem = (TextView) v
                    .findViewById(R.id.myTreasureTextViewEdGainItem);
            TextView myTreasureTextViewEdArivalDateItem = (TextView) v
                    .findViewById(R.id.myTreasureTextViewEdArivalDateItem);
            TextView myTreasureTextViewEdProjectState = (TextView) v
                    .findViewById(R.id.myTreasureTextViewEdProjectState);
            TextView myTreasureTextViewEdProtocol = (TextView) v
                    .findViewById(R.id.myTreasureTextViewEdDynamicProtocol);
            // The protocol link is hidden only when the URL is exactly empty.
            if("".equals(((ProductItem) activity.endedList.get(position)).getProtocolUrl())){
                myTreasureTextViewEdProtocol.setVisibility(View.GONE);
            }
            LogUtils.log(((ProductItem) activity.endedList
                    .get(position)).getProtocolUrl() + "ffff");
            myTreasureTextViewEdProjectItem.setText(((ProductItem) activity.endedList.get(position))
                    .getName());
            myTreasureTextViewEdTotalInvestItem.setText(((ProductItem) activity.endedList
                    .get(position)).getTotalInvest()
                    + "");
            myTreasureTextViewEdGainItem.setText(((ProductItem) activity.endedList.get(position))
                    .getGain()
                    + "");
            myTreasureTextViewEdArivalDateItem.setText(((ProductItem) activity.endedList
                    .get(position)).getArrivalDate().substring(0, 10));
            myTreasureTextViewEdProjectState.setText(((ProductItem) activity.endedList.get(position))
                    .getState());
            // This uses the ended-list listener, which reads endedList at tap time.
            myTreasureTextViewEdProtocol.setOnClickListener(new EdProtocolClickListener(this, position));
        }
        return v;
    }
}
