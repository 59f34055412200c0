/*
 * Replaces the incoming height spec with AT_MOST and Integer.MAX_VALUE >> 2, so GridView measures
 * the height of all its rows instead of the parent's limit. The shift keeps the size inside
 * MeasureSpec's size bits.
 */
package com.dradaza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：按全部内容的高度测量，可放在 ScrollView 中
 */
public class MyGridView
  extends GridView
{
  public MyGridView(Context paramContext)
  {
    super(paramContext);
  }
  
  public MyGridView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
  }
}
