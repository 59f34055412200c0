/*
 * Handles the gift list query. On success it shows the dialog if needed, replaces the packs and
 * the count, and unlocks the grid. On failure it reports respMsg in the message dialog when the
 * dialog is showing, or as a toast otherwise.
 */
package com.dradaza.view;

import com.dradaza.service.ResultCallback;

import java.util.List;
import java.util.Map;

class GiftListCallback
  implements ResultCallback
{
  final GiftCampaignDialog owner;
  
  GiftListCallback(GiftCampaignDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onConfirm(Object result)
  {
    if (!this.owner.isShowing()) {
      this.owner.show();
    }
    // Expects a map whose totalCount is a String and whose giftpacksList is a List of maps; values
    // of other types fail the casts.
    Map answer = (Map)result;
    this.owner.giftCount = ((String)answer.get("totalCount"));
    this.owner.giftPacks = ((List)answer.get("giftpacksList"));
    this.owner.adapter.notifyDataSetChanged();
    this.owner.updateCountText();
    this.owner.gridView.setEnabled(true);
  }
  
  @Override
  public void onCancel(Object result)
  {
    Map answer = (Map)result;
    if (this.owner.isShowing()){
      this.owner.hideCenterLayout();
      this.owner.showMessageDialog((String)answer.get("respMsg"));
    }else{
      this.owner.showToast(this.owner.getContext(), (String)answer.get("respMsg"), 200);
    }
  }
}
