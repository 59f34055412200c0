/*
 * Opens the payment screen for a tapped bill. It copies that bill's id, amount, scope, fee fields,
 * status, merchant and owner into the intent, along with the house id and the community and house
 * details passed through from the activity's own launching intent. The screen is started for a
 * result with request code 100.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PropertyDetailItemClickListener implements AdapterView.OnItemClickListener {

    final MyPropertyDetailsActivity activity;

    PropertyDetailItemClickListener(MyPropertyDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent itHouse = new Intent(activity, PropertyPaymentActivity.class);
        // The bill index is the list position minus one, so bills are mapped from list position 1
        // onward. For example, tapping position 3 sends the fields of bills.get(2).
        itHouse.putExtra("billId",
                (String) activity.bills.get(position - 1).get("billId"));
        itHouse.putExtra("billAmt",
                (String) activity.bills.get(position - 1).get("billAmt"));
        itHouse.putExtra("billScope",
                (String) activity.bills.get(position - 1).get("billScope"));
        itHouse.putExtra("feeTypeDesc", (String) activity.bills.get(
                position - 1).get("feeTypeDesc"));
        itHouse.putExtra("feeType",
                (String) activity.bills.get(position - 1).get("feeType"));
        itHouse.putExtra("billStat", (String) activity.bills.get(position - 1)
                .get("billStat"));
        itHouse.putExtra("merName",
                (String) activity.bills.get(position - 1).get("merName"));
        itHouse.putExtra("merAddr",
                (String) activity.bills.get(position - 1).get("merAddr"));
        itHouse.putExtra("ownerName", (String) activity.bills.get(position - 1)
                .get("ownerName"));
        // The house id comes from an activity field. The community name, community address and
        // house address are copied from the intent that started the activity.
        itHouse.putExtra("houseId", activity.houseId);
        itHouse.putExtra("comAddr", activity.intent.getStringExtra("comAddr"));
        itHouse.putExtra("comName", activity.intent.getStringExtra("comName"));
        itHouse.putExtra("houseAddr",
                activity.intent.getStringExtra("houseAddr"));
        activity.startActivityForResult(itHouse, 100);
    }

}
