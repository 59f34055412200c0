/*
 * Click handler for one order row that opens the phone dialer with the row's contactMp number
 * filled in. ACTION_DIAL only prefills the dialer and does not place the call.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

class QiangdanItemClickListener implements View.OnClickListener {
        final QiangdanAdapter adapter;
        private final Map data;

        QiangdanItemClickListener(QiangdanAdapter adapter, Map data) {
            this.adapter = adapter;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // 拨打发布人电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get("contactMp")));
            adapter.listActivity.startActivity(intent);
        }

    }
