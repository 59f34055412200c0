package com.dradaza.view;

import com.dradaza.service.ResultCallback;

import java.util.List;
import java.util.Map;

class GiftListCallback
  implements ResultCallback
{
  final GiftCampaignDialog owner;
  
  GiftListCallback(GiftCampaignDialog paramGiftCampaignDialog)
  {
    this.owner = paramGiftCampaignDialog;
  }
  
  @Override
  public void onConfirm(Object paramObject)
  {
    if (!this.owner.isShowing()) {
      this.owner.show();
    }
    Map localMap = (Map)paramObject;
    this.owner.giftCount = ((String)localMap.get("totalCount"));
    this.owner.giftPacks = ((List)localMap.get("giftpacksList"));
    this.owner.adapter.notifyDataSetChanged();
    this.owner.updateCountText();
    this.owner.gridView.setEnabled(true);
  }
  
  @Override
  public void onCancel(Object paramObject)
  {
    Map localMap = (Map)paramObject;
    if (this.owner.isShowing()){
      this.owner.hideCenterLayout();
      this.owner.showMessageDialog((String)localMap.get("respMsg"));
    }else{
      this.owner.showToast(this.owner.getContext(), (String)localMap.get("respMsg"), 200);
    }
  }
}
