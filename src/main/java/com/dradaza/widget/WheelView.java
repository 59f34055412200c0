/*
 * Draws the adapter's texts in rows around a marked middle row and changes the current item by
 * vertical drag. Moves collect a pixel offset; each time it passes half a row, currentItem steps
 * by one, listeners are told, and a full row is taken off the offset. onDraw places rows by their
 * distance from the middle plus that offset, and a lift snaps the offset back to zero. Row height
 * is twice the paint's font spacing and drives both measuring and drawing.
 */
package com.dradaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradaza.widget.adapter.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：上下拖动切换当前项，中间一行为选中项
 */
public class WheelView
  extends View
{
  private ListWheelAdapter adapter;
  /**
   * Number of rows the measured height is sized for, 5 by default.
   */
  private int visibleItems = 5;
  private int currentItem;
  private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float lastY;
  // 拖动中尚未换项的偏移
  private float offset;
  
  public WheelView(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public WheelView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.paint.setTextSize(18.0F * getResources().getDisplayMetrics().scaledDensity);
  }
  
  public void setViewAdapter(ListWheelAdapter paramListWheelAdapter)
  {
    this.adapter = paramListWheelAdapter;
    // Resets to the first item without calling the listeners.
    this.currentItem = 0;
    this.offset = 0.0F;
    requestLayout();
    invalidate();
  }
  
  public void setVisibleItems(int paramInt)
  {
    this.visibleItems = paramInt;
    requestLayout();
    invalidate();
  }
  
  public int getCurrentItem()
  {
    return this.currentItem;
  }
  
  public void addChangingListener(WheelChangedListener paramWheelChangedListener)
  {
    this.changingListeners.add(paramWheelChangedListener);
  }
  
  /**
   * Listeners run in the order they were added and get the old and new index.
   */
  private void setCurrentItem(int paramInt)
  {
    int i = this.currentItem;
    this.currentItem = paramInt;
    for (WheelChangedListener localWheelChangedListener : this.changingListeners) {
      localWheelChangedListener.onWheelChanged(this, i, paramInt);
    }
    invalidate();
  }
  
  private int getItemHeight()
  {
    return (int)(this.paint.getFontSpacing() * 2.0F);
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Height asks for visibleItems rows, so 5 rows of 50 px request 250 px, subject to the spec;
    // width comes from the spec.
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), paramInt1), resolveSize(getItemHeight() * this.visibleItems, paramInt2));
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    if (this.adapter == null) {
      return;
    }
    int i = getItemHeight();
    float f1 = getHeight() / 2.0F;
    // 选中行的上下边线
    this.paint.setColor(Color.LTGRAY);
    paramCanvas.drawLine(0.0F, f1 - i / 2.0F, getWidth(), f1 - i / 2.0F, this.paint);
    paramCanvas.drawLine(0.0F, f1 + i / 2.0F, getWidth(), f1 + i / 2.0F, this.paint);
    // Baseline shift that centers text on a row's middle, since ascent is negative.
    float f2 = -(this.paint.descent() + this.paint.ascent()) / 2.0F;
    // One extra row is drawn past each edge so rows sliding in during a drag are painted: with 5
    // visible rows, j runs from -3 to 3. Indexes outside the adapter are skipped.
    for (int j = -this.visibleItems / 2 - 1; j <= this.visibleItems / 2 + 1; j++)
    {
      int k = this.currentItem + j;
      if ((k >= 0) && (k < this.adapter.getItemsCount()))
      {
        String str = this.adapter.getItemText(k);
        this.paint.setColor(j == 0 ? Color.BLACK : Color.GRAY);
        paramCanvas.drawText(str, (getWidth() - this.paint.measureText(str)) / 2.0F, f1 + j * i + this.offset + f2, this.paint);
      }
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    if ((this.adapter == null) || (this.adapter.getItemsCount() == 0)) {
      return super.onTouchEvent(paramMotionEvent);
    }
    int i = getItemHeight();
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      this.lastY = paramMotionEvent.getY();
      break;
    case MotionEvent.ACTION_MOVE: 
      // Uses view-relative Y; a positive offset means the finger moved down.
      this.offset += paramMotionEvent.getY() - this.lastY;
      this.lastY = paramMotionEvent.getY();
      // 向下拖动到上一项，向上拖动到下一项
      while ((this.offset > i / 2.0F) && (this.currentItem > 0))
      {
        // With 50 px rows, an offset of 60 steps to the previous item and leaves 10; a 120 px jump
        // steps twice. At the first item no step happens.
        this.offset -= i;
        setCurrentItem(this.currentItem - 1);
      }
      while ((this.offset < -i / 2.0F) && (this.currentItem < this.adapter.getItemsCount() - 1))
      {
        this.offset += i;
        setCurrentItem(this.currentItem + 1);
      }
      // Limits the offset to half a row either way, so at the first or last item the text moves at
      // most 25 px from the middle with 50 px rows.
      this.offset = Math.max(-i / 2.0F, Math.min(i / 2.0F, this.offset));
      invalidate();
      break;
    default: 
      // Any other action, including UP and CANCEL, drops the leftover offset, so the current item
      // snaps back to the middle.
      this.offset = 0.0F;
      invalidate();
      break;
    }
    // Consumes every event once items exist, so the rest of the drag keeps arriving here.
    return true;
  }
}
