/*
 * Handles a pick in the arrival-time popup of AccountTakeNowActivity: it closes the dialog, shows
 * the chosen arrival time, and sets the activity's withdrawable balance, cash type and reminder
 * text to match.
 */
package com.dradaza.financing;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener
{
  PopupItemClickListener(AccountTakeNowActivity activity) {
    this.activity = activity;
  }
  
  final AccountTakeNowActivity activity;
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    activity.dismissDialog();
    this.activity.arriveTimeText.setText(this.activity.arriveTimes[position]);
    // Position 1 selects cash type 1 and the available balance with the reminder hidden; every
    // other position, 0 included, selects cash type 0 and t0CashBalance with the reminder shown.
    if (position == 1)
    {
      this.activity.cashableBalance = this.activity.availableBalance;
      this.activity.cashType = 1;
      
     this.activity. arriveTimeRemindText.setVisibility(View.GONE);
      this.activity.balanceText.setText(this.activity.availableBalance);
    }
    else
    {
      this.activity.cashableBalance = this.activity.t0CashBalance;
      this.activity.cashType = 0;
      
      this.activity.arriveTimeRemindText.setVisibility(View.VISIBLE);
      this.activity.balanceText.setText(this.activity.t0CashBalance);
    }
  }
}
