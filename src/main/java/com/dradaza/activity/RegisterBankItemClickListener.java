/*
 * Handles a pick from the city list during registration. The dialog closes, the chosen name fills
 * the city field, the index is recorded on the activity, and the register button state is
 * refreshed.
 */
package com.dradaza.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 开户地点列表项目击事件监听器类。
 */
class RegisterBankItemClickListener implements AdapterView.OnItemClickListener {

    final RegisterActivity activity;

    RegisterBankItemClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {
        activity.dialog.dismiss();
        // The position indexes cityNames directly, so the list rows must follow that array's
        // order.
        activity.cityInput.setText(activity.cityNames[position]);
        activity.selectedCityIndex = position;

        activity.updateRegisterButton();
    }
}
