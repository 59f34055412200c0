/*
 * Clips ImageView's drawing to a rounded rectangle the size of the view, with a 10dp corner radius
 * (30 px at density 3). The path is rebuilt on every draw, so it follows size changes.
 */
package com.dradaza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class XCRoundRectImageView
  extends ImageView
{
  private final Path clipPath = new Path();
  
  public XCRoundRectImageView(Context paramContext)
  {
    super(paramContext);
  }
  
  public XCRoundRectImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    float f = 10.0F * getResources().getDisplayMetrics().density;
    this.clipPath.reset();
    this.clipPath.addRoundRect(new RectF(0.0F, 0.0F, getWidth(), getHeight()), f, f, Path.Direction.CW);
    // Clipping comes before super.onDraw, so the image is cut at the corners; the background is
    // drawn before onDraw and is not clipped.
    paramCanvas.clipPath(this.clipPath);
    super.onDraw(paramCanvas);
  }
}
