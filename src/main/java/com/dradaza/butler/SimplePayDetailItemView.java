/*
 * One label and value row in a pay record's detail screen. It inflates the row layout and adds it
 * as its only child, and it exposes setters for the label, the value, the value's single-line mode
 * and the row height.
 */
package com.dradaza.butler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.utils.DensityUtils;

/**
 * 描述：    小额免密缴费记录详情中的一行
 */
class SimplePayDetailItemView extends LinearLayout {
    private RelativeLayout contentLayout;
    private TextView labelView;
    private TextView valueView;
    final MhButlerSimplePayDetailActivity activity;

    public SimplePayDetailItemView(MhButlerSimplePayDetailActivity mhbutlersimplepaydetailactivity, Context context) {
        super(context);
        activity = mhbutlersimplepaydetailactivity;
        // Inflated without a parent and then added through addView, so this LinearLayout holds the
        // whole row.
        View rootView = LayoutInflater.from(context).inflate(R.layout.mh_butler_simplerpaydetail_item, null);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_item);
        labelView = (TextView) rootView.findViewById(R.id.content_item_lable);
        valueView = (TextView) rootView.findViewById(R.id.content_item_value);
        addView(rootView);
    }

    public void setItemHeight(int dp) {
        android.view.ViewGroup.LayoutParams layoutparams = contentLayout.getLayoutParams();
        // The dp value is converted to pixels with DensityUtils and written into the content
        // layout's existing params object; the object is changed in place rather than set again.
        layoutparams.height = DensityUtils.dp2px(dp);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setSingleLine(boolean isSingle) {
        // Applies only to the value text; the label keeps its own line settings.
        valueView.setSingleLine(isSingle);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
