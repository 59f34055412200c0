/*
 * Horizontal tab strip that divides its width evenly among the item labels and draws each label
 * centred in its slot. The item at progress gets the accent colour and a 3dp bar along the bottom
 * edge. When setItems enables clicking, releasing a touch selects the item under it, redraws, and
 * notifies the listener only if the selection changed. setProgress alone does not notify.
 */
package com.dradaza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 横排的选项条：当前项高亮并加下划线，点击某项时通知 OnProgressChangedListener
 */
public class LoanProgressView
  extends View
{
  private List<String> items = new ArrayList<String>();
  private boolean clickable;
  private int progress;
  private OnProgressChangedListener listener;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float density;
  
  public LoanProgressView(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public LoanProgressView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.density = getResources().getDisplayMetrics().density;
    this.paint.setTextSize(15.0F * this.density);
  }
  
  // paramBoolean：能否点击切换
  public void setItems(List<String> paramList, boolean paramBoolean)
  {
    // Keeps the caller's list itself, so later changes to that list appear at the next redraw.
    this.items = paramList;
    this.clickable = paramBoolean;
    requestLayout();
    invalidate();
  }
  
  public void setProgress(int paramInt)
  {
    // A value outside the item indexes leaves every item grey with no underline.
    this.progress = paramInt;
    invalidate();
  }
  
  public void setOnProgressChanged(OnProgressChangedListener paramOnProgressChangedListener)
  {
    this.listener = paramOnProgressChangedListener;
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Height is one line of text plus 20dp, and width takes the size the parent offers.
    int i = (int)(this.paint.getFontSpacing() + 20.0F * this.density);
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), paramInt1), resolveSize(i, paramInt2));
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    if (this.items.isEmpty()) {
      return;
    }
    float f1 = (float)getWidth() / this.items.size();
    // Baseline that centres the text vertically: ascent is negative, so subtracting half of
    // descent plus ascent moves the baseline below the middle.
    float f2 = getHeight() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
    for (int i = 0; i < this.items.size(); i++)
    {
      String str = (String)this.items.get(i);
      this.paint.setColor(i == this.progress ? Color.parseColor("#e95505") : Color.GRAY);
      // Each label is centred in its slot. A 900 px width with 3 items gives 300 px slots, and a
      // 60 px label in slot 1 starts at x 420.
      paramCanvas.drawText(str, f1 * i + (f1 - this.paint.measureText(str)) / 2.0F, f2, this.paint);
      if (i == this.progress) {
        // The underline uses the same paint, so it takes the highlight colour that was just set.
        paramCanvas.drawRect(f1 * i, getHeight() - 3.0F * this.density, f1 * (i + 1), getHeight(), this.paint);
      }
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // A strip that is not clickable, or has no items, falls back to the default View touch
    // handling.
    if ((!this.clickable) || (this.items.isEmpty())) {
      return super.onTouchEvent(paramMotionEvent);
    }
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
    {
      // Maps x to a slot index; the min keeps a release at or past the right edge in the last
      // slot. For example, x 900 on a 900 px, 3-item strip gives 3, which is clamped to 2.
      int i = Math.min((int)(paramMotionEvent.getX() * this.items.size() / getWidth()), this.items.size() - 1);
      if (i != this.progress)
      {
        setProgress(i);
        if (this.listener != null) {
          this.listener.onProgressChanged(i);
        }
      }
    }
    // Consumes every event so that the ACTION_UP of the tap is delivered here.
    return true;
  }
}
