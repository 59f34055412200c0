/*
 * Lists bound debit cards with a bank icon, bank name, card type and card number. Like the
 * bind-card list, it splits "payMethod" into parts and maps "bankId" to a drawable, but it has no
 * add row or tick, and it recycles row views through a DebitCardViewHolder kept in each view's
 * tag.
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

public class DebitCardAdapter extends BaseAdapter {

    private List bankList;
    private Context context;

    public DebitCardAdapter(Context context, List bankList) {
        this.bankList = bankList;
        this.context = context;
    }

    /**
     * "wallet" is the value getView substitutes for a missing or empty bankId, and it selects the
     * fixed wallet icon.
     */
    private void setBankIcon(ImageView view, String bankNo) {

        if (bankNo.equals("wallet")) {
            view.setImageResource(R.drawable.wallet_pay_ion);
        } else {
            view.setImageResource(getBankIconRes(bankNo));
        }

    }

    /**
     * Builds the drawable name from the id, e.g. "01" becomes "icon01bank"; the helper is
     * initialised with the context first.
     */
    public int getBankIconRes(String bankNo) {
        ResourceHelper.init(context);
        return ResourceHelper.getDrawableId(context, "icon" + bankNo + "bank");
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebitCardViewHolder holder = null;

        // Inflation and view lookups happen only when there is no recycled view.
        if (convertView == null) {

            holder = new DebitCardViewHolder(this);

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_finance_debitcard_mgr_item, null);

            holder.bankIcon = (ImageView) convertView
                    .findViewById(R.id.image_bank_icon);

            holder.bankName = (TextView) convertView
                    .findViewById(R.id.text_bankName);
            holder.cardType = (TextView) convertView
                    .findViewById(R.id.text_cardType);
            holder.cardNo = (TextView) convertView
                    .findViewById(R.id.text_cardNo);

            convertView.setTag(holder);

        } else {

            // Recycled rows reuse the holder stored in their tag.
            holder = (DebitCardViewHolder) convertView.getTag();

        }

        String bankNo = (String) ((Map) bankList.get(position)).get("bankId");
        String payName = (String) ((Map) bankList.get(position)).get("payMethod");

        // An absent or empty bankId falls back to the wallet icon.
        if (bankNo == null || bankNo.length() == 0)
            bankNo = "wallet";

        setBankIcon(holder.bankIcon, bankNo);

        // payMethod is "<bank name><3-char card type>(<card no>)"
        String payMethod = payName.substring(0, payName.indexOf("("));
        // Splits the text, e.g. "Bankxyz(6789)" into bank "Bank", type "xyz" and number "6789".
        // The text must contain "(" and ")" and have at least three characters before "(".
        String bankName = payMethod.substring(0, payMethod.length() - 3);
        String cardType = payMethod.substring(payMethod.length() - 3, payMethod.length());
        String cardNo = payName.substring(payName.indexOf("(") + 1, payName.indexOf(")"));

        holder.bankName.setText(bankName);
        holder.cardType.setText(cardType);
        // Unlike the bind-card list, the number is shown without parentheses.
        holder.cardNo.setText(cardNo);

        return convertView;
    }

}
