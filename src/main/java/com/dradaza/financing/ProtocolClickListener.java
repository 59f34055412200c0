/*
 * Opens the subscription agreement page for a row in the ongoing list of my-treasure items. The
 * row position is captured when the row is bound, and the list entry is read when the user taps.
 */
package com.dradaza.financing;

import android.content.Intent;
import android.view.View;

import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.model.ProductItem;
import com.dradaza.session.UserSession;

class ProtocolClickListener implements View.OnClickListener {

    final MyTreasureAdapter adapter;
    private final int position;

    ProtocolClickListener(MyTreasureAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Builds the URL as protocolUrl + "?merId=" + merchant id + "&usrMp=" + the session mobile
        // + "&productSeq=" + the item's sequence. The item is looked up in onGoingList at click
        // time.
        intent.putExtra("url",((ProductItem) adapter.activity.onGoingList
                .get(position)).getProtocolUrl()
                +"?merId="+ServerConfig.transEntryMerchantId+"&usrMp="+UserSession.getInstance().getMobile()+"&productSeq="
                + ((ProductItem) adapter.activity.onGoingList.get(position)).getProductSeq());
        intent.putExtra("title", "理财项目认购协议");
        intent.setClass(adapter.activity, WebviewActivity.class);
        adapter.activity.startActivity(intent);
    }
}
