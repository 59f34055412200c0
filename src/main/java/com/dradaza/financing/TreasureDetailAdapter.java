/*
 * Renders the detail screen's records, which are maps held by the activity, choosing one of two
 * layouts per record. A "type" of "1" shows amount, profit, collect way and arrive date; any other
 * type, including a missing one, shows amount, profit, pay way, transaction status, order id and
 * account date.
 */
package com.dradaza.financing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.Map;

public class TreasureDetailAdapter extends BaseAdapter {

    final MyTreasureDetailActivity2 activity;

    public TreasureDetailAdapter(MyTreasureDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count comes straight from the activity's records list, so rows follow that list's
        // current contents.
        return activity.records.size();
    }

    /**
     * getItem returns null and getItemId returns 0; rows are located only by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Every value set below is cast to CharSequence, so each record's fields must be strings
        // or null.
        Map dataMap = (Map) activity.records.get(position);
        // Comparing as "1".equals(...) keeps a missing "type" on the else layout instead of
        // failing.
        if ("1".equals(dataMap.get("type"))) {
            v = View.inflate(
                    activity,
                    R.layout.my_treasure_detail_ed_item,
                    null);
            TextView myTreasureDetailItemAmt = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemAmt);
            TextView myTreasureDetailItemcustProfit = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemcustProfit);
            TextView myTreasureDetailItemCollectWay = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemCollectWay);
            TextView myTreasureDetailItemArriveDate = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemArriveDate);
            TextView myTreasureDetailItemAcctDate = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemAcctDate);
            // The account-date view in this layout shows the full arriveDate value.
            myTreasureDetailItemAcctDate.setText((CharSequence) dataMap.get("arriveDate"));
            myTreasureDetailItemAmt.setText((CharSequence) dataMap.get("amt"));
            myTreasureDetailItemcustProfit.setText((CharSequence) dataMap.get("custProfit"));
            myTreasureDetailItemCollectWay.setText((CharSequence) dataMap.get("collectWay"));
            // The arrive-date view shows only the first ten characters, so arriveDate must be
            // non-null and at least ten characters long.
            myTreasureDetailItemArriveDate.setText(((String) dataMap.get("arriveDate")).substring(0,10));
        } else {
            // Records other than type "1" use the second layout, and this branch reads acctDate
            // rather than arriveDate.
            v = View.inflate(
                    activity,
                    R.layout.my_treasure_detail_on_item,
                    null);
            TextView myTreasureDetailItemAmt = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemAmt);
            myTreasureDetailItemAmt.setText((CharSequence) dataMap.get("amt"));
            TextView myTreasureDetailItemcustProfit = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemcustProfit);
            myTreasureDetailItemcustProfit.setText((CharSequence) dataMap.get("custProfit"));
            TextView myTreasureDetailItemPayWay = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemPayWay);
            myTreasureDetailItemPayWay.setText((CharSequence) dataMap.get("payWay"));
            TextView myTreasureDetailItemTransStat = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemTransStat);
            myTreasureDetailItemTransStat.setText((CharSequence) dataMap.get("transStat"));
            TextView myTreasureDetailItemOrdId = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemOrdId);
            myTreasureDetailItemOrdId.setText((CharSequence) dataMap.get("ordId"));
            TextView myTreasureDetailItemAcctDate = (TextView) v
                    .findViewById(R.id.myTreasureDetailItemAcctDate);
            myTreasureDetailItemAcctDate.setText((CharSequence) dataMap.get("acctDate"));
        }
        return v;
    }
}
