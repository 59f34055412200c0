/*
 * Runs after a gift card's flip finishes: it redraws the grid so the card keeps its prize face,
 * then asks the dialog to request the chosen gift, passing that gift's image URL.
 */
package com.dradaza.view;

import android.view.animation.Animation;

class GiftAnimationListener
  implements Animation.AnimationListener
{
  final GiftItemClickListener owner;
  
  GiftAnimationListener(GiftItemClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    this.owner.owner.adapter.notifyDataSetChanged();
    this.owner.owner.requestGift((String)this.owner.owner.currentGift.get("imageUrl"));
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}
