package com.dradaza.view;

import android.app.Dialog;
import android.view.View;

class NegativeClickListener
  implements View.OnClickListener
{
  final GiftCampaignDialog owner;
  private final Dialog dialog;
  
  NegativeClickListener(GiftCampaignDialog paramGiftCampaignDialog, Dialog paramDialog)
  {
    this.owner = paramGiftCampaignDialog;
    this.dialog = paramDialog;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    this.owner.loadGiftList(this.owner.activity);
  }
}
