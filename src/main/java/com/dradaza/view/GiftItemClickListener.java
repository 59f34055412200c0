package com.dradaza.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dradaza.activity.R;
import com.dradaza.utils.FlipAnimation;

import java.util.Map;

class GiftItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GiftCampaignDialog owner;
  
  GiftItemClickListener(GiftCampaignDialog paramGiftCampaignDialog)
  {
    this.owner = paramGiftCampaignDialog;
  }
  
  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.owner.gridView.setEnabled(false);
    this.owner.currentGift = ((Map)this.owner.giftPacks.get(paramInt));
    if (!"Y".equals(((Map)this.owner.giftPacks.get(paramInt)).get("clicked")))
    {
      this.owner.pendingPrize = true;
      
      RelativeLayout localRelativeLayout = (RelativeLayout)paramView;
      
      this.owner.cardView = localRelativeLayout.findViewById(R.id.card);
      
      float f1 = localRelativeLayout.getWidth() / 2.0F;
      float f2 = localRelativeLayout.getHeight() / 2.0F;
      

      ((Map)this.owner.giftPacks.get(paramInt)).put("clicked", "Y");
      
      FlipAnimation localFlipAnimation = new FlipAnimation(f1, f2, false);
      if (localFlipAnimation != null)
      {
        localFlipAnimation.setListener(this.owner);
        localFlipAnimation.setFillAfter(true);
        localFlipAnimation.setAnimationListener(new GiftAnimationListener(this));
        localRelativeLayout.startAnimation(localFlipAnimation);
      }
    }
    else
    {
      this.owner.gridView.setEnabled(true);
    }
  }
}
