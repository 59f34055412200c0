/*
 * Activity that shows the outcome of a red-packet request, taken from Intent extras, and lets the
 * user leave a message. refreshState picks the layout: a non-empty messageContent is shown
 * read-only, status S enables the message button, F or E show the been-robbed panel, and O hides
 * the scroll view behind a try-later image. Where an image is wanted, loadAdImage starts a
 * BitmapLoader thread that fills adBitmap; the back button recycles it. The message button opens a
 * LeaveMessageDialog, sendMessage posts request 84, and onResponse locks the message view when the
 * server answers S.
 */
package com.dradaza.red_packets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

import java.util.HashMap;

public class RedpacketsDetail extends BaseActivity implements View.OnClickListener {
    ImageView adImage;
    /**
     * URL that BitmapLoader downloads from; when it is null, no download thread is started.
     */
    String imageUrl;
    /**
     * Opened in WebviewActivity on an image tap, but only when it starts with "http".
     */
    private String clickImageUrl;
    private ImageView backButton;
    private RelativeLayout beenRobbedLayout;
    private String redTransStatus;
    private String redTransAmt;
    private String openNumber;
    private TextView amountView;
    private TextView indexView;
    private RelativeLayout openLayout;
    private String batchId;
    /**
     * When non-empty, refreshState shows it as a finished, disabled message. onResponse also
     * displays it after a successful send.
     */
    protected String messageContent;
    private TextView leaveMessageView;
    private LeaveMessageDialog leaveMessageDialog;
    private TextView openCheckInfoView;
    private TextView beenRobbedCheckInfoView;
    private String issuerName;
    /**
     * Written by the BitmapLoader thread and recycled on back. It stays null if the download
     * failed.
     */
    protected Bitmap adBitmap;
    private ScrollView scrollView;
    private ImageView tryLaterImage;

    /**
     * Colours the fixed 3-character prefix and 10-character suffix, leaving the number in the
     * default colour. For "7" the text has 14 characters, so the spans cover 0–3 and 4–14. The
     * suffix offset only holds while the literal tail is exactly 10 characters.
     */
    private void showLuckyIndex(String number) {
        String text = "您是第" + number + "个抢到红包的幸运儿！";
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redpackets_message_yuan)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redpackets_message_yuan)), text.length()
                - 10, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        indexView.setText(spannable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
            // Only this path calls recycleBitmap, so the bitmap is freed before the activity
            // finishes.
            recycleBitmap();
            finish();
            break;
        case R.id.redpackets_leaveMessage:
            // Builds a new dialog on every tap; its send callback is a DetailStringCallback that
            // holds this activity.
            leaveMessageDialog = new LeaveMessageDialog(RedpacketsDetail.this);
            leaveMessageDialog.setSendListener(new DetailStringCallback(this));
            leaveMessageDialog.show();
            break;
        case R.id.redpackets_detail_ad:
            if (clickImageUrl != null) {
                // Any other scheme is ignored, while the prefix test also lets https links
                // through.
                if (clickImageUrl.startsWith("http")) {
                    Intent intent = new Intent();
                    intent.putExtra("url", clickImageUrl);
                    intent.setClass(this, WebviewActivity.class);
                    startActivity(intent);
                }
            }
            break;
        // Both check-info views start RedpacketsCheckLuckey with the same batchId and issuerName
        // extras.
        case R.id.redpackets_open_checkinfo:
            Intent openChceckIntent = new Intent();
            openChceckIntent.putExtra("batchId", batchId);
            openChceckIntent.putExtra("issuerName", issuerName);
            openChceckIntent.setClass(this, RedpacketsCheckLuckey.class);
            startActivity(openChceckIntent);
            break;
        case R.id.redpackets_beenRobbed_checkinfo:
            Intent beenRobbedCheckIntent = new Intent();
            beenRobbedCheckIntent.putExtra("batchId", batchId);
            beenRobbedCheckIntent.putExtra("issuerName", issuerName);
            beenRobbedCheckIntent.setClass(this, RedpacketsCheckLuckey.class);
            startActivity(beenRobbedCheckIntent);
            break;
        default:
            break;
        }
    }

    /**
     * Posts the message as request code 84 with a timeout argument of 20000. chkValue is the
     * upper-cased digest of merId+usrMp+batchId+signKey, so the message text is not part of the
     * signed string. The progress dialog shown here is dismissed in onResponse.
     */
    final void sendMessage(String content) {
        String[][] keyValues = new String[5][2];
        keyValues[0][0] = "merId";
        keyValues[0][1] = ServerConfig.transEntryMerchantId;
        keyValues[1][0] = "usrMp";
        keyValues[1][1] = UserSession.getInstance().getMobile();
        keyValues[2][0] = "batchId";
        keyValues[2][1] = batchId;
        keyValues[3][0] = "messageContent";
        keyValues[3][1] = content;
        keyValues[4][0] = "chkValue";
        String temp = keyValues[0][1] + keyValues[1][1] + keyValues[2][1] + ServerConfig.signKey;
        keyValues[4][1] = digest(temp).toUpperCase();
        showProgressDialog("正在加载，请稍候", false);
        String param = buildParams(keyValues);
        sendRequest("redMessage", ServerConfig.transEntryUrl, param, "post", null, 84, 20000);
    }

    private void initViews() {
        setContentView(R.layout.redpackets_detail);
        backButton = (ImageView) findViewById(R.id.back);
        adImage = (ImageView) findViewById(R.id.redpackets_detail_ad);
        scrollView = (ScrollView) findViewById(R.id.redpackets_scrollView);
        tryLaterImage = (ImageView) findViewById(R.id.redpackets_try_latter);
        openLayout = (RelativeLayout) findViewById(R.id.redpackets_open);
        beenRobbedLayout = (RelativeLayout) findViewById(R.id.redpackets_beenRobbed);
        leaveMessageView = (TextView) findViewById(R.id.redpackets_leaveMessage);
        amountView = (TextView) findViewById(R.id.redpackets_amount);
        indexView = (TextView) findViewById(R.id.redpackets_index);
        openCheckInfoView = (TextView) findViewById(R.id.redpackets_open_checkinfo);
        beenRobbedCheckInfoView = (TextView) findViewById(R.id.redpackets_beenRobbed_checkinfo);
        // An alpha of 216 out of 255 leaves both panel backgrounds slightly translucent.
        openLayout.getBackground().setAlpha(216);
        beenRobbedLayout.getBackground().setAlpha(216);
        backButton.setOnClickListener(this);
        leaveMessageView.setOnClickListener(this);
        openCheckInfoView.setOnClickListener(this);
        beenRobbedCheckInfoView.setOnClickListener(this);
        adImage.setOnClickListener(this);
        // Placeholder image that stays until a downloaded bitmap replaces it.
        adImage.setImageResource(R.drawable.redpackets_detail_default);
        // Must come after the findViewById calls, since refreshState writes to these views.
        refreshState();
    }

    /**
     * Starts a new thread on each call, so the download never blocks the UI thread. With a null
     * imageUrl the placeholder remains.
     */
    private void loadAdImage() {
        if (imageUrl != null) {
            new Thread(new BitmapLoader(this)).start();
        }
    }

    /**
     * Copies the extras only when redTransStat is present; otherwise the fields keep their earlier
     * values. The branches are tested in order and each one returns, so a non-empty messageContent
     * wins over any status. An unrecognised status leaves the layout as inflated and loads no
     * image.
     */
    private void refreshState() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("redTransStat") != null) {
                redTransStatus = getIntent().getStringExtra("redTransStat");
                redTransAmt = getIntent().getStringExtra("redTransAmt");
                openNumber = getIntent().getStringExtra("openNum");
                imageUrl = getIntent().getStringExtra("imageUrl");
                batchId = getIntent().getStringExtra("batchId");
                messageContent = getIntent().getStringExtra("messageContent");
                clickImageUrl = getIntent().getStringExtra("clickImageUrl");
                issuerName = getIntent().getStringExtra("issuerName");
                amountView.setText(redTransAmt);
                showLuckyIndex(openNumber);
            }
        }
        if (!TextUtils.isEmpty(messageContent)) {
            openLayout.setVisibility(View.VISIBLE);
            beenRobbedLayout.setVisibility(View.GONE);
            leaveMessageView.setTextColor(Color.parseColor("#333333"));
            leaveMessageView.setText(messageContent);
            leaveMessageView.setEnabled(false);
            loadAdImage();
            return;
        }
        // Status S shows the open panel with a blue, clickable "留言" message button.
        if ("S".equals(redTransStatus)) {
            scrollView.setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.VISIBLE);
            beenRobbedLayout.setVisibility(View.GONE);
            tryLaterImage.setVisibility(View.GONE);
            leaveMessageView.setTextColor(Color.parseColor("#2064E2"));
            leaveMessageView.setText("留言");
            leaveMessageView.setEnabled(true);
            loadAdImage();
            return;
        }
        if ("F".equals(redTransStatus) || "E".equals(redTransStatus)) {
            scrollView.setVisibility(View.VISIBLE);
            tryLaterImage.setVisibility(View.GONE);
            openLayout.setVisibility(View.GONE);
            beenRobbedLayout.setVisibility(View.VISIBLE);
            loadAdImage();
            return;
        }
        // Status O skips loadAdImage and shows only the try-later image.
        if ("O".equals(redTransStatus)) {
            scrollView.setVisibility(View.GONE);
            tryLaterImage.setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.GONE);
            beenRobbedLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Handles the reply to request 84 without checking paramInt. On transStat S it switches to a
     * read-only display of whatever messageContent holds at that moment; otherwise it toasts
     * respMsg.
     */
    @Override
    public void onResponse(HashMap paramHashMap, int paramInt) {
        super.onResponse(paramHashMap, paramInt);
        responseMap = paramHashMap;
        dismissProgressDialog();
        if ("S".equals(responseMap.get("transStat"))) {
            openLayout.setVisibility(View.VISIBLE);
            beenRobbedLayout.setVisibility(View.GONE);
            leaveMessageView.setTextColor(Color.parseColor("#333333"));
            leaveMessageView.setText(messageContent);
            leaveMessageView.setEnabled(false);
        } else {
            showToast(this, (String) responseMap.get("respMsg"), 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Nulling the field after recycle makes repeat calls no-ops, and the recycled bitmap cannot be
     * used again through this field.
     */
    private void recycleBitmap() {
        if (adBitmap != null) {
            adBitmap.recycle();
            adBitmap = null;
        }
    }
}
