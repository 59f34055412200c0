/*
 * Gives WheelView its row count and texts from a list of strings. It keeps the list it was given,
 * so later changes to that list show up in the count and texts.
 */
package com.dradaza.widget.adapter;

import android.content.Context;

import java.util.List;

/**
 * WheelView 的数据：一列文字
 */
public class ListWheelAdapter
{
  private final List<String> items;
  
  public ListWheelAdapter(Context paramContext, List<String> paramList)
  {
    this.items = paramList;
  }
  
  public int getItemsCount()
  {
    return this.items.size();
  }
  
  public String getItemText(int paramInt)
  {
    return (String)this.items.get(paramInt);
  }
}
