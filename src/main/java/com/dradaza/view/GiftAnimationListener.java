package com.dradaza.view;

import android.view.animation.Animation;

class GiftAnimationListener
  implements Animation.AnimationListener
{
  final GiftItemClickListener owner;
  
  GiftAnimationListener(GiftItemClickListener paramGiftItemClickListener)
  {
    this.owner = paramGiftItemClickListener;
  }
  
  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    this.owner.owner.adapter.notifyDataSetChanged();
    this.owner.owner.requestGift((String)this.owner.owner.currentGift.get("imageUrl"));
  }
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation) {}
}
