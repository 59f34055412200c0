/*
 * Shows an insurance menu as a three-item grid on the service layout, with a back button and an
 * extra insurance button. Clicks either finish the activity, open WebviewActivity with a URL, or
 * show a short "expect" dialog. Item position alone decides the action: position 0 opens a web
 * page, and positions 1 and 2 show the dialog.
 */
package com.dradaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.adapter.InsuranceAdapter;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class InsuranceActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backButton;
    private GridView serviceGrid;
    private InsuranceAdapter gridAdapter;
    private RelativeLayout insuranceButtonLayout;
    private ImageView insuranceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Reuses the generic service layout; the title text and the insurance button container are
        // set up for this screen below.
        setContentView(R.layout.fragment_service);
        this.backButton = ((ImageView) findViewById(R.id.back));
        this.serviceGrid = ((GridView) findViewById(R.id.fragment_service_gridView));
        TextView title = (TextView) findViewById(R.id.fragment_service_title);
        title.setText("保险");
        this.insuranceButtonLayout = ((RelativeLayout) findViewById(R.id.insuranceButtonRelativeLayout));
        this.insuranceButton = ((ImageView) findViewById(R.id.insuranceButton));
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(this);
        this.insuranceButtonLayout.setVisibility(View.VISIBLE);
        this.insuranceButton.setOnClickListener(this);
        // Three empty maps give the grid three items; handleItemClick acts on the position, not on
        // the map contents.
        List data = new ArrayList();
        for (int i = 0; i < 3; i++) {
            Map map = new HashMap();
            data.add(map);
        }
        this.gridAdapter = new InsuranceAdapter(this, data);
        this.serviceGrid.setAdapter(gridAdapter);
        this.serviceGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        handleItemClick(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens the insurance disclosure page in WebviewActivity with its own title. Other ids
            // fall out of the switch with no action.
            case R.id.insuranceButton: {
                Intent intent = new Intent();
                intent.putExtra("url", ServerConfig.insuranceUrl);
                intent.putExtra("title", "保险产品及服务信息披露");
                intent.setClass(InsuranceActivity.this, WebviewActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Position 0 builds remarksUrl + "?remarks=" + merchantId + "|" + the car-insurance label +
     * "&user_phone=" + the session's mobile, and opens it with the loading indicator on. Positions
     * 1 and 2 show the expect dialog; any other position does nothing.
     */
    private void handleItemClick(int position) {
        if (position == 0) {
            // The values are appended without URL encoding, so the "|" and the non-ASCII label go
            // into the query string as they are.
            StringBuilder urlSb = new StringBuilder(String.valueOf(ServerConfig.remarksUrl));
            urlSb.append("?remarks=").append(ServerConfig.transEntryMerchantId)
                    .append("|").append("车险").append("&").append("user_phone=")
                    .append(UserSession.getInstance().getMobile());
            Intent intent = new Intent();
            intent.putExtra("url", urlSb.toString());
            intent.putExtra("isShowLoading", true);
            intent.setClass(InsuranceActivity.this, WebviewActivity.class);
            startActivity(intent);
        } else if ((position == 1) || (position == 2))
            showExpectDialog();
    }

    protected void showExpectDialog() {
        // The dialog is shown before its content view is set, because the dialog window's content
        // is replaced after show().
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_expect);
        // A fresh Timer for each dialog; the task receives both the dialog and the timer and runs
        // once, 2000 ms later.
        Timer timer = new Timer();
        TimerTask expectDialogDismissTimerTask = new InsuranceDismissTask(this, dialog, timer);
        timer.schedule(expectDialogDismissTimerTask, 2000L);
    }
}
