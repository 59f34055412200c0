/*
 * Holds one debit-card row's icon and three text views so a recycled row can be refilled without
 * looking them up again.
 */
package com.dradaza.financing;

import android.widget.ImageView;
import android.widget.TextView;

class DebitCardViewHolder {

    final DebitCardAdapter adapter;
    ImageView bankIcon;
    TextView bankName;
    TextView cardType;
    TextView cardNo;

    DebitCardViewHolder(DebitCardAdapter adapter) {
        this.adapter = adapter;
    }

}
