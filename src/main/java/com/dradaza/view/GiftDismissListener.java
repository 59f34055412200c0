package com.dradaza.view;

import android.content.DialogInterface;

class GiftDismissListener implements DialogInterface.OnDismissListener
{
  final GiftCampaignDialog owner;
  
  GiftDismissListener(GiftCampaignDialog paramGiftCampaignDialog)
  {
    this.owner = paramGiftCampaignDialog;
  }
  
  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {
    this.owner.clearInstance();
  }
}
