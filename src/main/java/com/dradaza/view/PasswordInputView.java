/*
 * Draws a fixed-length PIN field on top of EditText: a rounded frame split into passwordLength
 * equal cells, with one filled dot for each entered character. The constructor reads size and
 * color attributes, falling back to density-scaled defaults, and sets up two paints. onDraw
 * repaints the frame, dividers and dots each time from the current width, height and text length.
 * A length filter keeps the text from exceeding the cell count.
 */
package com.dradaza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dradaza.activity.StyleableIds;

/**
 * 支付密码输入框：按密码位数画出格子，每输入一位画一个圆点
 */
public class PasswordInputView
  extends EditText
{
  private int borderColor;
  private float borderWidth;
  private float borderRadius;
  private int passwordLength;
  private int passwordColor;
  private float passwordRadius;
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  
  public PasswordInputView(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public PasswordInputView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    float f = getResources().getDisplayMetrics().density;
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableIds.PasswordInputView);
    // Defaults when attributes are absent: 1dp gray border, 3dp corners, 6 cells and black dots of
    // 5dp radius. At density 2 the border is 2 px and the dots have a 10 px radius.
    this.borderWidth = localTypedArray.getDimension(StyleableIds.PasswordInputView_borderWidth, f);
    this.borderColor = localTypedArray.getColor(StyleableIds.PasswordInputView_borderColor, Color.GRAY);
    this.borderRadius = localTypedArray.getDimension(StyleableIds.PasswordInputView_borderRadius, 3.0F * f);
    this.passwordLength = localTypedArray.getInt(StyleableIds.PasswordInputView_passwordLength, 6);
    this.passwordColor = localTypedArray.getColor(StyleableIds.PasswordInputView_passwordColor, Color.BLACK);
    this.passwordRadius = localTypedArray.getDimension(StyleableIds.PasswordInputView_passwordRadius, 5.0F * f);
    localTypedArray.recycle();
    
    this.borderPaint.setStyle(Paint.Style.STROKE);
    this.borderPaint.setStrokeWidth(this.borderWidth);
    this.borderPaint.setColor(this.borderColor);
    this.passwordPaint.setStyle(Paint.Style.FILL);
    this.passwordPaint.setColor(this.passwordColor);
    // Caps input at passwordLength characters, so the dot loop in onDraw never places a dot past
    // the last cell. setFilters replaces any filters set from XML.
    setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.passwordLength) });
    setCursorVisible(false);
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    // super.onDraw is never called, so the typed characters are not drawn as text; only the frame,
    // dividers and dots appear.
    int i = getWidth();
    int j = getHeight();
    // Insets the frame by half the stroke width, because a stroke is centered on its path and
    // would otherwise be half clipped at the view edges.
    float f1 = this.borderWidth / 2.0F;
    paramCanvas.drawRoundRect(new RectF(f1, f1, i - f1, j - f1), this.borderRadius, this.borderRadius, this.borderPaint);
    // 格子之间的分割线
    float f2 = (float)i / this.passwordLength;
    // Cells share the width equally: with width 600 and 6 cells, each cell is 100 px and dividers
    // fall at 100, 200, 300, 400 and 500.
    for (int k = 1; k < this.passwordLength; k++) {
      paramCanvas.drawLine(f2 * k, 0.0F, f2 * k, j, this.borderPaint);
    }
    // 已输入的位数画成圆点
    int m = getText().length();
    // Dot n is centered in cell n: with 100 px cells, the first three dots sit at x 50, 150 and
    // 250 on the vertical middle.
    for (int n = 0; n < m; n++) {
      paramCanvas.drawCircle(f2 * n + f2 / 2.0F, j / 2.0F, this.passwordRadius, this.passwordPaint);
    }
  }
}
