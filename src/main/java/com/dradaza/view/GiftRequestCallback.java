package com.dradaza.view;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.dradaza.activity.R;
import com.dradaza.service.ResultCallback;

import java.util.Map;

class GiftRequestCallback
  implements ResultCallback
{
  final GiftCampaignDialog owner;
  private final String imageUrl;
  
  GiftRequestCallback(GiftCampaignDialog paramGiftCampaignDialog, String paramString)
  {
    this.owner = paramGiftCampaignDialog;
    this.imageUrl = paramString;
  }
  
  @Override
  public void onConfirm(Object paramObject)
  {
    AnimationSet localAnimation = (AnimationSet)AnimationUtils.loadAnimation(this.owner.getContext(), R.anim.modal_in);
    this.owner.centerLayout.startAnimation(localAnimation);
    this.owner.centerLayout.setVisibility(View.VISIBLE);
    this.owner.showLoading();
    this.owner.loadAdImage(this.imageUrl);
  }
  
  @Override
  public void onCancel(Object paramObject)
  {
    Map localMap = (Map)paramObject;
    String str = (String)localMap.get("respMsg");
    this.owner.showMessageDialog(str);
  }
}
