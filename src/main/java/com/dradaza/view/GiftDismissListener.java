/*
 * Clears the shared campaign dialog whenever it is dismissed, so the next getInstance call creates
 * a new one.
 */
package com.dradaza.view;

import android.content.DialogInterface;

class GiftDismissListener implements DialogInterface.OnDismissListener
{
  final GiftCampaignDialog owner;
  
  GiftDismissListener(GiftCampaignDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.owner.clearInstance();
  }
}
