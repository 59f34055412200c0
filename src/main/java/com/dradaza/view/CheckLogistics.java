/*
 * Vertical LinearLayout that inflates its step rows from check_logistics and draws a timeline in
 * the 30dp left padding it reserves: a dot beside each of the first three children, linked by
 * vertical lines. Steps up to and including progress use the highlight colour and later ones light
 * grey, and setProgress redraws.
 */
package com.dradaza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dradaza.activity.R;

/**
 * 物流进度：已提交 / 派送中 / 已完成 三步，左侧画节点，已到达的步骤高亮
 */
public class CheckLogistics
  extends LinearLayout
{
  // 0已提交 1已有接收人 2已完成
  private int progress;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float density;
  
  public CheckLogistics(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public CheckLogistics(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.density = getResources().getDisplayMetrics().density;
    setOrientation(LinearLayout.VERTICAL);
    setPadding((int)(30.0F * this.density), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    // LinearLayout skips onDraw by default; this enables it so the timeline gets painted.
    setWillNotDraw(false);
    View.inflate(paramContext, R.layout.check_logistics, this);
    this.paint.setStrokeWidth(2.0F * this.density);
  }
  
  public void setProgress(int paramInt)
  {
    this.progress = paramInt;
    invalidate();
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    // Dots sit 15dp from the left edge and 10dp below the top of each child.
    float f1 = 15.0F * this.density;
    float f2 = 10.0F * this.density;
    float f3 = 0.0F;
    // 每一步画在对应一行的左侧，步骤之间连线
    for (int i = 0; (i < 3) && (i < getChildCount()); i++)
    {
      View localView = getChildAt(i);
      float f4 = localView.getTop() + f2;
      this.paint.setColor(i <= this.progress ? Color.parseColor("#e95505") : Color.LTGRAY);
      if (i > 0) {
        // The line up from the previous dot uses the current step's colour. With progress 1, steps
        // 0 and 1 and the line between them are highlighted, while the line to step 2 is grey.
        paramCanvas.drawLine(f1, f3, f1, f4, this.paint);
      }
      paramCanvas.drawCircle(f1, f4, 5.0F * this.density, this.paint);
      f3 = f4;
    }
  }
}
