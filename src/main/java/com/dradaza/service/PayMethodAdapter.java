/*
 * Builds the pay-method rows for PaykeePayActivity from owner.payItems, a list of maps with bankId
 * and payMethod keys. Row 0 is always drawn as the account balance, and it switches to the #e0e0e0
 * colour and the disabled wallet icon when the balance parsed from its payMethod text is below
 * owner.transAmount; other rows show their payMethod and a fixed caption.
 */
package com.dradaza.service;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradaza.activity.R;
import com.dradaza.utils.BankCardItemView;
import com.dradaza.utils.ResourceHelper;

import java.util.Map;

public class PayMethodAdapter extends BaseAdapter {
    final PaykeePayActivity owner;

    public PayMethodAdapter(PaykeePayActivity activity) {
        owner = activity;
    }

    /**
     * Wallet gets its fixed icon; other banks use a drawable found by name, and a lookup result of
     * 0 hides the icon but keeps its space.
     */
    private void setBankIcon(ImageView bankIcon, String bankId) {
        if (bankId.equals("wallet")) {
            bankIcon.setImageResource(R.drawable.wallet_pay_ion);
            bankIcon.setVisibility(View.VISIBLE);
        } else if (getBankIconRes(bankId) != 0)
            bankIcon.setImageResource(getBankIconRes(bankId));
        else
            bankIcon.setVisibility(View.INVISIBLE);
    }

    public int getBankIconRes(String bankId) {
        return ResourceHelper.getDrawableId(owner, "icon" + bankId + "bank");
    }

    @Override
    public int getCount() {
        return owner.payItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String bankId;
        // convertView is ignored; each call builds a new view and leaves it in owner.helper.
        owner.helper = new BankCardItemView(owner);
        bankId = (String) ((Map) owner.payItems.get(position)).get("bankId");
        setBankIcon(owner.helper.icon, bankId);
        if (position == 0) {
            String moneyStr = (String) ((Map) owner.payItems.get(position)).get("payMethod");
            owner.helper.setTextName("账户余额");
            // Row 0's payMethod must be non-null and at least four characters long, as it is cut
            // here before the length check below.
            owner.helper.setTextContent(moneyStr.substring(3, moneyStr.length() - 1));
            double moneyFinal = 0;
            double transAmount = Double.parseDouble(owner.transAmount);
            if (moneyStr != null && moneyStr.length() > 6) {
                moneyStr = moneyStr.replaceAll(",", "");
                // With commas removed, the balance is the text from index 6 to the character
                // before last, e.g. characters 6 to 10 of a 12-character string; text of six or
                // fewer characters leaves the balance at 0.
                moneyStr = moneyStr.substring(6, moneyStr.length() - 1);
                moneyFinal = Double.parseDouble(moneyStr);
            }
            if (moneyFinal < transAmount) {
                owner.helper.nameView.setTextColor(Color.parseColor("#e0e0e0"));
                owner.helper.contentView.setTextColor(Color.parseColor("#e0e0e0"));
                owner.helper.icon.setImageResource(R.drawable.wallet_pay_ion_disable);
            } else {
                owner.helper.nameView.setTextColor(Color.parseColor("#333333"));
                owner.helper.icon.setImageResource(R.drawable.wallet_pay_ion);
            }
        } else {
            owner.helper.setTextName((String) ((Map) owner.payItems.get(position)).get("payMethod"));
            owner.helper.setTextContent("银行卡安全支付");
        }
        return owner.helper;
    }
}
