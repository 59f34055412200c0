/*
 * Handles the grab button of one task row. When checkUserState(true, false) returns false, it
 * opens confirm dialog 1 and stores the row's acctDate and sysSeqId on the activity to identify
 * the chosen task; otherwise the click does nothing here.
 */
package com.dradaza.activity;

import android.view.View;

import java.util.Map;

class QiangdanClickListener implements View.OnClickListener {
        final QiangdanAdapter adapter;
        private final Map data;

        QiangdanClickListener(QiangdanAdapter adapter, Map data) {
            this.adapter = adapter;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            if (!adapter.listActivity.checkUserState(true, false)){
                adapter.listActivity.showConfirmDialog(adapter.listActivity.context, "确认抢单吗?", "提示消息", 1, "确认", "取消", false);
                adapter.listActivity.acctDate = (String) data.get("acctDate");
                adapter.listActivity.sysSeqId = (String) data.get("sysSeqId");

            }
        }

    }
