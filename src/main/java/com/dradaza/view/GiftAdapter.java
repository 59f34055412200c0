/*
 * Feeds the campaign dialog's gift grid. It reads the owner's giftPacks list on every call and
 * keeps no copy, so replacing that list and calling notifyDataSetChanged is enough to refresh the
 * grid.
 */
package com.dradaza.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradaza.activity.R;

import java.util.Map;

class GiftAdapter
  extends BaseAdapter
{
  final GiftCampaignDialog owner;
  
  GiftAdapter(GiftCampaignDialog dialog){
    this.owner = dialog;
  }
  
  @Override
  public int getCount(){
    return this.owner.giftPacks.size();
  }
  
  @Override
  public Object getItem(int position){
    return this.owner.giftPacks.get(position);
  }
  
  @Override
  public long getItemId(int position){
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent){
    View view = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.dialog_market_campaign_item, null);
    ImageView card = (ImageView)view.findViewById(R.id.card);
    // Each item is a map; a clicked value of exactly "Y" shows the prize face, and anything else,
    // including a missing key, shows the card back.
    if ("Y".equals(((Map)this.owner.giftPacks.get(position)).get("clicked"))) {
      card.setBackgroundResource(R.drawable.marketing_img_prize);
    } else {
      card.setBackgroundResource(R.drawable.marketing_img_card);
    }
    return view;
  }
}
