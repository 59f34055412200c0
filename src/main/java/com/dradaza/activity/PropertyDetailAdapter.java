/*
 * Supplies rows for a property bill list from the activity's bills list, where each bill is a map
 * of string fields. Each row shows the bill's scope, fee type description and amount description,
 * plus a status label and tag background derived from the billStat code.
 */
package com.dradaza.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

class PropertyDetailAdapter extends BaseAdapter {

    final MyPropertyDetailsActivity activity;

    PropertyDetailAdapter(MyPropertyDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {

        // The row count reads the activity's bills list directly, so that list must be non-null
        // whenever the list view asks for rows.
        return activity.bills.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so the passed convertView is never reused.
        convertView = View.inflate(activity,
                R.layout.activity_myproperty_detail_item, null);
        TextView date = (TextView) convertView
                .findViewById(R.id.myPropertyDetailItemTextViewDate);
        TextView fee = (TextView) convertView
                .findViewById(R.id.myPropertyDetailItemTextViewFee);
        TextView num = (TextView) convertView
                .findViewById(R.id.myPropertyDetailItemTextViewNum);
        LinearLayout tagLayout = (LinearLayout) convertView
                .findViewById(R.id.myPropertyDetailLinearLayoutType);
        TextView type = (TextView) convertView
                .findViewById(R.id.myPropertyDetailTextViewType);
        date.setText(activity.bills.get(position).get("billScope"));
        fee.setText(activity.bills.get(position).get("feeTypeDesc"));
        num.setText(activity.bills.get(position).get("billAmtDesc"));
        String state = activity.bills.get(position).get("billStat");
        // Status defaults to unpaid (未支付). "S" or "O" map to paid (已支付) and "C" maps to closed
        // (已关闭), so any other code, including null, shows unpaid. For example, billStat "O" shows
        // 已支付.
        String typeString = "未支付";
        if ("S".equals(state) || "O".equals(state)) {
            typeString = "已支付";
        } else if ("C".equals(state)) {
            typeString = "已关闭";
        }
        type.setText(typeString);

        // Unpaid and closed rows share the tag1 background; only paid rows get tag2.
        if ("未支付".equals(typeString)) {
            tagLayout.setBackgroundResource(R.drawable.tag1);
        } else if ("已关闭".equals(typeString)) {
            tagLayout.setBackgroundResource(R.drawable.tag1);
        } else {
            tagLayout.setBackgroundResource(R.drawable.tag2);
        }
        return convertView;
    }

}
