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
  
  GiftAdapter(GiftCampaignDialog paramGiftCampaignDialog){
    this.owner = paramGiftCampaignDialog;
  }
  
  @Override
  public int getCount(){
    return this.owner.giftPacks.size();
  }
  
  @Override
  public Object getItem(int paramInt){
    return this.owner.giftPacks.get(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt){
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup){
    View localView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.dialog_market_campaign_item, null);
    ImageView localImageView = (ImageView)localView.findViewById(R.id.card);
    if ("Y".equals(((Map)this.owner.giftPacks.get(paramInt)).get("clicked"))) {
      localImageView.setBackgroundResource(R.drawable.marketing_img_prize);
    } else {
      localImageView.setBackgroundResource(R.drawable.marketing_img_card);
    }
    return localView;
  }
}
