/*
 * Binds one published task per list row from a Map, showing its publish time, content and reward.
 * It also attaches click handlers to the grab button and the phone field, and these carry that
 * row's Map to the activity.
 */
package com.dradaza.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.dradaza.adapter.ItemViewHolder;
import com.dradaza.adapter.ViewHolderAdapter;
import com.dradaza.utils.DateUtils;

class QiangdanAdapter extends ViewHolderAdapter {

    final ActivityListsqiangdan listActivity;

    QiangdanAdapter(ActivityListsqiangdan listActivity, Context c, List data, int resId) {
        super(c, data, resId);
        this.listActivity = listActivity;

    }

    @Override
    public void bindView(ItemViewHolder holder, Object data) {

        // The base class passes untyped row data; rows must be Maps, and this cast hands them to
        // the typed overload below.
        bindView(holder, (Map) data);
    }

    @SuppressWarnings("unchecked")
    public void bindView(ItemViewHolder holder, Map data) {

        View view = holder.getView();

        TextView tvPhone = (TextView) view.findViewById(R.id.textview_phonenumber);

        tvPhone.setCompoundDrawablePadding(30);

        // acctDate (yyyyMMdd) and pubTime (HHmmss) are joined into one 14-character stamp, then
        // shown as yyyy-MM-dd HH:mm without the seconds.
        Date date_time = DateUtils.parseDate((String) data.get("acctDate") + (String) data.get("pubTime"), "yyyyMMddHHmmss");
        String time = DateUtils.formatDate(date_time, "yyyy-MM-dd HH:mm");

        holder.setText(R.id.tv_data_time, time);
        // Each #NL# marker in the task text becomes a line break, so "a#NL#b" shows on two lines.
        holder.setText(R.id.tv_content, ((String) data.get("taskContent")).replace("#NL#","\n").toString());
        holder.setText(R.id.tv_price, (String) data.get("rewardDesc"));
        // New listeners are set on every bind and replace earlier ones, so a recycled row always
        // acts on its current data.
        view.findViewById(R.id.tv_qiangdan).setOnClickListener(new QiangdanClickListener(this,data));
        tvPhone.setOnClickListener(new QiangdanItemClickListener(this,data));
    }
}
