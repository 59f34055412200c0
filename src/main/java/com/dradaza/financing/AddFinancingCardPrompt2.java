/*
 * Callback for a bound-card check on the financing account screen. When checked is false, it shows
 * a confirm dialog saying a financing card must be added first, with cancel and go-add buttons;
 * when true, it does nothing.
 */
package com.dradaza.financing;

import com.dradaza.service.BindCardCallback;

class AddFinancingCardPrompt2 implements BindCardCallback {

    final FinacingAccountActivity activity;

    AddFinancingCardPrompt2(FinacingAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindCardChecked(boolean checked) {
        if (!checked) {

            activity.showConfirmDialog(activity, "该操作前必须先添加理财卡！", "提示",
                    15, "取消", "去添加", false);
        }
    }
}
