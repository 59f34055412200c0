/*
 * Holds one purchase-history row's two text views so a recycled row can be refilled without
 * looking the views up again.
 */
package com.dradaza.financing;

import android.widget.TextView;

final class BuyHistoryViewHolder {

    final BuyHistoryAdapter adapter;
    public TextView infoView;
    public TextView dateView;

    BuyHistoryViewHolder(BuyHistoryAdapter adapter) {
        this.adapter = adapter;
    }

}
