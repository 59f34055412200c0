/*
 * Handles taps on gift cards. An unopened card is marked clicked, flipped with the dialog as
 * progress listener, and handed off to GiftAnimationListener when the flip ends; a card that is
 * already open just re-enables the grid.
 */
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
  
  GiftItemClickListener(GiftCampaignDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The grid stays disabled through the flip and the gift request, so a second tap can't start
    // another flip.
    this.owner.gridView.setEnabled(false);
    this.owner.currentGift = ((Map)this.owner.giftPacks.get(position));
    if (!"Y".equals(((Map)this.owner.giftPacks.get(position)).get("clicked")))
    {
      this.owner.pendingPrize = true;
      
      RelativeLayout item = (RelativeLayout)view;
      
      this.owner.cardView = item.findViewById(R.id.card);
      
      float centerX = item.getWidth() / 2.0F;
      float centerY = item.getHeight() / 2.0F;
      

      ((Map)this.owner.giftPacks.get(position)).put("clicked", "Y");
      
      FlipAnimation flip = new FlipAnimation(centerX, centerY, false);
      if (flip != null)
      {
        flip.setListener(this.owner);
        flip.setFillAfter(true);
        flip.setAnimationListener(new GiftAnimationListener(this));
        item.startAnimation(flip);
      }
    }
    else
    {
      this.owner.gridView.setEnabled(true);
    }
  }
}
