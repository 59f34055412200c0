/*
 * Closes the message dialog and queries the gift list again, using the activity kept from the last
 * loadGiftList call.
 */
package com.dradaza.view;

import android.app.Dialog;
import android.view.View;

class NegativeClickListener
  implements View.OnClickListener
{
  final GiftCampaignDialog owner;
  private final Dialog dialog;
  
  NegativeClickListener(GiftCampaignDialog owner, Dialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
    this.owner.loadGiftList(this.owner.activity);
  }
}
