/*
 * Adds no behavior: both constructors pass straight to RoundProgressBarWidthNumber, so it reads
 * attributes, measures and draws exactly like its parent.
 */
package com.dradaza.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 详情页用的圆环进度条，画法同 RoundProgressBarWidthNumber
 */
public class RoundProgressBarWidthNumber2
  extends RoundProgressBarWidthNumber
{
  public RoundProgressBarWidthNumber2(Context paramContext)
  {
    super(paramContext);
  }
  
  public RoundProgressBarWidthNumber2(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
}
