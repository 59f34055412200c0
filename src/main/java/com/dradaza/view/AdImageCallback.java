/*
 * Receives the result of an asynchronous ad-image load for the gift campaign dialog and switches
 * its center panel to the ok or the failure state.
 */
package com.dradaza.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.dradaza.utils.ImageLoadCallback;

class AdImageCallback
  implements ImageLoadCallback
{
  final GiftCampaignDialog owner;
  
  AdImageCallback(GiftCampaignDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onImageLoaded(Bitmap bitmap, String url)
  {
    if (bitmap != null)
    {
      this.owner.showOk();
      this.owner.adImage.setImageBitmap(bitmap);
      // With no click URL there is nothing to open, so the detail button is hidden.
      if (TextUtils.isEmpty((CharSequence)this.owner.currentGift.get("clickUrl"))) {
        this.owner.detailButton.setVisibility(View.GONE);
      }
    }
    else
    {
      this.owner.showFail();
    }
  }
}
