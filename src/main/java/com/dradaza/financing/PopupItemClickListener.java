package com.dradaza.financing;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener
{
  PopupItemClickListener(AccountTakeNowActivity paramAccountTakeNowActivity) {
    activity = paramAccountTakeNowActivity;
  }
  
  final AccountTakeNowActivity activity;
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    activity.popupWindow.dismiss();
    this.activity.arriveTimeText.setText(this.activity.arriveTimeOptions[paramInt]);
    if (paramInt == 1)
    {
      this.activity.cashBalance = this.activity.avlBal;
      this.activity.cashType = 1;
      
     this.activity. arriveTimeRemindText.setVisibility(8);
      this.activity.balanceText.setText(this.activity.avlBal);
    }
    else
    {
      this.activity.cashBalance = this.activity.t0CashBal;
      this.activity.cashType = 0;
      
      this.activity.arriveTimeRemindText.setVisibility(0);
      this.activity.balanceText.setText(this.activity.t0CashBal);
    }
  }
}
