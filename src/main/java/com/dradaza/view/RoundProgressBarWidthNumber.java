/*
 * Replaces ProgressBar's drawing with a ring: a full circle in the unreached color, an arc in the
 * reached color sized by progress/max, and centered text set through setText. Sizes and colors
 * come from two styleable sets with density-scaled defaults. onMeasure and onDraw use the same
 * radius and stroke numbers, so the ring fits the measured box.
 */
package com.dradaza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dradaza.activity.StyleableIds;

/**
 * 圆环进度条，环中间显示一段文字（如金额）
 */
public class RoundProgressBarWidthNumber
  extends ProgressBar
{
  private float radius;
  private float barHeight;
  private int reachedColor;
  private int unreachedColor;
  private int textColor;
  private String text = "";
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  
  public RoundProgressBarWidthNumber(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public RoundProgressBarWidthNumber(Context paramContext, AttributeSet paramAttributeSet)
  {
    // Passes the horizontal progress bar style, which is determinate; setIndeterminate(false)
    // below keeps progress values in use.
    super(paramContext, paramAttributeSet, android.R.attr.progressBarStyleHorizontal);
    float f = getResources().getDisplayMetrics().density;
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableIds.RoundProgressBarWidthNumber);
    this.radius = localTypedArray.getDimension(StyleableIds.RoundProgressBarWidthNumber_radius, 30.0F * f);
    localTypedArray.recycle();
    // Colors, stroke width and text size come from the horizontal-bar styleable set. The defaults
    // are red, light gray, 3dp, black and 12dp.
    localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableIds.HorizontalProgressBarWithNumber);
    this.reachedColor = localTypedArray.getColor(StyleableIds.HorizontalProgressBarWithNumber_progress_reached_color, Color.RED);
    this.unreachedColor = localTypedArray.getColor(StyleableIds.HorizontalProgressBarWithNumber_progress_unreached_color, Color.LTGRAY);
    this.barHeight = localTypedArray.getDimension(StyleableIds.HorizontalProgressBarWithNumber_progress_reached_bar_height, 3.0F * f);
    this.textColor = localTypedArray.getColor(StyleableIds.HorizontalProgressBarWithNumber_progress_text_color, Color.BLACK);
    this.paint.setTextSize(localTypedArray.getDimension(StyleableIds.HorizontalProgressBarWithNumber_progress_text_size, 12.0F * f));
    localTypedArray.recycle();
    setIndeterminate(false);
  }
  
  public void setText(String paramString)
  {
    // Null becomes an empty string, so onDraw can always measure and draw the text.
    this.text = paramString == null ? "" : paramString;
    invalidate();
  }
  
  @Override
  protected synchronized void onMeasure(int paramInt1, int paramInt2)
  {
    // Diameter plus one stroke width, because half the centered stroke sticks out on each side. A
    // 60 px radius and 6 px stroke give 126 px before padding.
    int i = (int)(2.0F * this.radius + this.barHeight);
    setMeasuredDimension(resolveSize(i + getPaddingLeft() + getPaddingRight(), paramInt1), resolveSize(i + getPaddingTop() + getPaddingBottom(), paramInt2));
  }
  
  @Override
  protected synchronized void onDraw(Canvas paramCanvas)
  {
    // Shifts the ring's box by half the stroke so its outer edge starts at the padding.
    float f1 = getPaddingLeft() + this.barHeight / 2.0F;
    float f2 = getPaddingTop() + this.barHeight / 2.0F;
    RectF localRectF = new RectF(f1, f2, f1 + 2.0F * this.radius, f2 + 2.0F * this.radius);
    // One paint is shared by the ring, arc and text, so style, width and color are set before each
    // use.
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeWidth(this.barHeight);
    this.paint.setColor(this.unreachedColor);
    paramCanvas.drawOval(localRectF, this.paint);
    this.paint.setColor(this.reachedColor);
    // Sweep is in degrees, clockwise from the top (-90): progress 25 of 100 gives 90, a quarter
    // ring. A max of 0 draws no arc.
    float f3 = getMax() > 0 ? 360.0F * getProgress() / getMax() : 0.0F;
    paramCanvas.drawArc(localRectF, -90.0F, f3, false, this.paint);
    // 中间的文字
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setColor(this.textColor);
    float f4 = this.paint.measureText(this.text);
    // Centers the text: x moves left by half its width, and the baseline is centerY - (descent +
    // ascent)/2, which puts the glyphs' middle on the center because ascent is negative.
    paramCanvas.drawText(this.text, localRectF.centerX() - f4 / 2.0F, localRectF.centerY() - (this.paint.descent() + this.paint.ascent()) / 2.0F, this.paint);
  }
}
