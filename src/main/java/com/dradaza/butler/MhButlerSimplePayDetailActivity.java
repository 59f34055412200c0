/*
 * Shows one payment record handed over through the launching Intent. onCreate first reads the
 * record map and a type extra, then builds the layout from them. The amount and a coloured status
 * line come from the map: the status code is read from transStat when type is "0" and from
 * billStat otherwise. Below that, one row is added per entry of a label resource array, and a
 * parallel key array chooses which map value each row shows.
 */
package com.dradaza.butler;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.activity.BaseActivity;
import com.dradaza.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;

public class MhButlerSimplePayDetailActivity extends BaseActivity {
    private LinearLayout contentLayout;
    private TextView amountText;
    private TextView statusText;

    /**
     * Raw map of record fields; every lookup is cast to String, so each value must be a String or
     * null. It is null until readIntent runs.
     */
    private HashMap data;
    private String type;

    /**
     * Leaves data and type null when there is no Intent, and initView would then fail on the first
     * data lookup.
     */
    private void readIntent() {
        if(getIntent()!= null) {
            data = (HashMap) getIntent().getSerializableExtra("data");
            type = getIntent().getStringExtra("type");
        }
    }
    private void initView() {
        setContentView(R.layout.activity_mh_butler_simplepaydetail);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        amountText = (TextView) findViewById(R.id.transAmt);
        statusText = (TextView)findViewById(R.id.transStat);
        // Concatenating "" means a missing amount is shown as the text "null" rather than
        // throwing.
        amountText.setText((String) data.get("transAmt")+"");

        if("0".equals(type)) {
            if ("S".equals(data.get("transStat")) || "O".equals(data.get("transStat"))) {
                statusText.setText("业主缴费入账成功");
                statusText.setTextColor(Color.parseColor("#75C983"));
            } else if ("I".equals(data.get("transStat")) || "H".equals(data.get("transStat"))) {
                statusText.setText("待缴费");
                statusText.setTextColor(getResources().getColor(R.color.nav_bg));
            } else if ("P".equals(data.get("transStat"))) {
                statusText.setText("业主缴费入账处理中");
                statusText.setTextColor(getResources().getColor(R.color.nav_bg));
            } else if ("F".equals(data.get("transStat"))) {
                statusText.setText("业主缴费入账失败");
                statusText.setTextColor(getResources().getColor(R.color.nav_bg));
            } else if("C".equals(data.get("transStat"))) {
                statusText.setText("交易关闭");
                statusText.setTextColor(getResources().getColor(R.color.nav_bg));
            }
        }
        else {
            if ("S".equals(data.get("billStat")) || "O".equals(data.get("billStat"))) {
                statusText.setText("支付成功");
                statusText.setTextColor(Color.parseColor("#75C983"));
            } else if ("I".equals(data.get("billStat")) || "H".equals(data.get("billStat"))) {
                statusText.setText("待缴费");
                statusText.setTextColor(getResources().getColor(R.color.nav_bg));
            } else if ("P".equals(data.get("billStat"))) {
                statusText.setText("处理中");
                statusText.setTextColor(getResources().getColor(R.color.nav_bg));
            } else if ("F".equals(data.get("billStat"))) {
                statusText.setText("失败");
                statusText.setTextColor(getResources().getColor(R.color.nav_bg));
            } else if("C".equals(data.get("billStat"))) {
                statusText.setText("交易关闭");
                statusText.setTextColor(getResources().getColor(R.color.nav_bg));
            }
        }

        // lable1 and key1 are read as parallel arrays: key1 needs at least as many entries as
        // lable1, or keys[i] goes out of bounds.
        String[] lables = this.getResources().getStringArray(R.array.lable1);
        String[] keys = this.getResources().getStringArray(R.array.key1);

        for (int i = 0; i < lables.length; i++) {
            SimplePayDetailItemView itemView = new SimplePayDetailItemView(this, this);
            itemView.setLabel(lables[i]);
            // Rows alternate backgrounds by index: rows 0, 2, 4 are white and rows 1, 3, 5 use the
            // fixed light hex colour.
            if (i % 2 == 0) {
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                itemView.setBackgroundColor(Color.parseColor("#fafafa"));
            }

            // The remark row is the only one given height 70 and allowed to wrap; every other row
            // is 45 high and single-line.
            if("remark".equals(keys[i])) {
                itemView.setItemHeight(70);
                itemView.setSingleLine(false);
                itemView.setValue((String) data.get(keys[i]));
            }
            else if("transDate/transTime".equals(keys[i])) {
                Date date = DateUtils.parseDate((String) data.get("transDate"), "yyyyMMdd");
                String dateStr1 = DateUtils.formatDate(date, "yyyy-MM-dd");
                String dateStr2;
                // A null time or one shorter than four characters gives an empty time part, so the
                // value ends in the separating space.
                if(data.get("transTime") == null || ((String) data.get("transTime")).length() < 4)
                    dateStr2 = "";
                else {
                    dateStr2 = ((String) data.get("transTime")).substring(0,2) + ":" + ((String) data.get("transTime")).substring(2,4);
                }
                itemView.setValue(dateStr1 + " " + dateStr2);
                itemView.setItemHeight(45);
                itemView.setSingleLine(true);
            }
            else {
                itemView.setValue((String) data.get(keys[i]));
                itemView.setItemHeight(45);
                itemView.setSingleLine(true);
            }

            contentLayout.addView(itemView);
        }
    }
    public void back(View view)  {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run before initView, because initView reads data straight away.
        readIntent();
        initView();
    }
}
