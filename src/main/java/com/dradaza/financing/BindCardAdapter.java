/*
 * Lists the user's bound cards, with one add-card row after them. Each card row splits the map's
 * "payMethod" text into bank name, card type and card number, picks an icon from "bankId", and
 * shows a tick only on the row whose stored "selectedIndex" equals its own position.
 */
package com.dradaza.financing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.utils.ResourceHelper;

import java.util.List;
import java.util.Map;

public class BindCardAdapter extends BaseAdapter {

    private List bankList;
    private Context context;

    public BindCardAdapter(Context context, List bankList) {

        this.bankList = bankList;
        this.context = context;

    }

    /**
     * Null or empty bank ids have already been replaced by "wallet" in getView, so bankNo is never
     * null here.
     */
    private void setBankIcon(ImageView view, String bankNo) {
        if (bankNo.equals("wallet")) {

            view.setImageResource(R.drawable.wallet_pay_ion);

        } else {

            view.setImageResource(getBankIconRes(bankNo));

        }
    }

    /**
     * Resolves a drawable by name, e.g. bankId "01" looks up "icon01bank"; the helper is
     * initialised with the context before each lookup.
     */
    public int getBankIconRes(String bankNo) {
        ResourceHelper.init(context);
        return ResourceHelper.getDrawableId(context, "icon" + bankNo + "bank");
    }

    // one extra row at the end for adding a card
    @Override
    public int getCount() {
        return bankList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below bankList.size() have a backing map; the add row at position size
        // has none.
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // Position equal to bankList.size() is the add-card row; every other position is a card
        // row.
        if (position != bankList.size()) {

            view = LayoutInflater.from(context).inflate(R.layout.activity_finance_bind_card_item, null);

            ImageView view_icon = (ImageView) view.findViewById(R.id.image_bank_icon);
            ImageView view_select = (ImageView) view.findViewById(R.id.image_select);

            TextView text_bankName = (TextView) view.findViewById(R.id.text_bankName);
            TextView text_cardType = (TextView) view.findViewById(R.id.text_cardType);
            TextView text_cardNo = (TextView) view.findViewById(R.id.text_cardNo);

            // payMethod is "<bank name><3-char card type>(<card no>)"
            String payName = (String) ((Map) bankList.get(position)).get("payMethod");
            String payMethod = payName.substring(0, payName.indexOf("("));
            // Takes the last three characters as the card type, e.g. payName "Bankxyz(6789)" gives
            // payMethod "Bankxyz", bankName "Bank", cardType "xyz" and cardNo "6789". payName
            // needs both parentheses and at least three characters before "(".
            String bankName = payMethod.substring(0, payMethod.length() - 3);
            String cardType = payMethod.substring(payMethod.length() - 3, payMethod.length());
            String cardNo = payName.substring(payName.indexOf("(") + 1, payName.indexOf(")"));

            String bankNo = (String) ((Map) bankList.get(position)).get("bankId");

            // An absent or empty bankId falls back to the wallet icon.
            if (bankNo == null || bankNo.length() == 0)
                bankNo = "wallet";

            setBankIcon(view_icon, bankNo);

            text_bankName.setText(bankName);
            text_cardType.setText(cardType);
            // Here the number is wrapped in full-width parentheses.
            text_cardNo.setText("（" + cardNo + "）");
            view_select.setVisibility(View.INVISIBLE);
            // The tick shows only when "selectedIndex" is present and equals this row's position;
            // an absent key leaves it hidden.
            if ((((Map) bankList.get(position)).get("selectedIndex") == null) || !(((Integer) ((Map) bankList.get(position)).get("selectedIndex")) == position)) {
                view_select.setVisibility(View.INVISIBLE);
            } else {
                view_select.setVisibility(View.VISIBLE);
            }

        } else {

            // The add-card row uses its own layout with no bound data.
            view = LayoutInflater.from(context).inflate(R.layout.activity_finance_bind_card_item_add, null);

        }

        return view;
    }
}
