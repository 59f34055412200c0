/*
 * Handles the request for one gift. On success it animates the center panel in and starts loading
 * the ad image whose URL was captured when the request was sent; on failure it shows respMsg in
 * the message dialog.
 */
package com.dradaza.view;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.dradaza.activity.R;
import com.dradaza.service.ResultCallback;

import java.util.Map;

class GiftRequestCallback
  implements ResultCallback
{
  final GiftCampaignDialog owner;
  private final String imageUrl;
  
  GiftRequestCallback(GiftCampaignDialog owner, String imageUrl)
  {
    this.owner = owner;
    this.imageUrl = imageUrl;
  }
  
  @Override
  public void onConfirm(Object result)
  {
    // The success result itself is not read; only the stored URL is used.
    this.owner.centerLayout.startAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), R.anim.modal_in));
    this.owner.centerLayout.setVisibility(View.VISIBLE);
    this.owner.showLoading();
    this.owner.loadAdImage(this.imageUrl);
  }
  
  @Override
  public void onCancel(Object result)
  {
    Map answer = (Map)result;
    String message = (String)answer.get("respMsg");
    this.owner.showMessageDialog(message);
  }
}
