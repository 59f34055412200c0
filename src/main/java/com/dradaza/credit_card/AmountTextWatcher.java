/*
 * Parses the repayment amount after every edit. Next is enabled only when the amount is above zero
 * and the agreement flag is set.
 */
package com.dradaza.credit_card;

import android.text.Editable;

import com.dradaza.utils.TextChangeAdapter;

/**
 * 还款金额输入监听：金额大于0且已同意协议时"下一步"可点击
 */
class AmountTextWatcher extends TextChangeAdapter {

    final CreditCardDetail detail;

    AmountTextWatcher(CreditCardDetail detail) {
        this.detail = detail;
    }

    @Override
    public void afterTextChanged(Editable s) {
        double amount = 0;
        try {
            // Empty or non-numeric text throws here and counts as zero, so "" or "abc" keep next
            // disabled, while "0.5" is accepted.
            amount = Double.parseDouble(s.toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        detail.canProceed = amount > 0;
        detail.setNextEnabled(detail.agreed && detail.canProceed);
    }

}
