/*
 * EditText with a clear icon in the right compound-drawable slot. It takes a right drawable from
 * the layout or falls back to the system delete icon. The icon shows only while the field has both
 * focus and text, and a touch released on it clears the text. Focus and text changes both
 * recompute the icon's visibility, and the other three drawables are kept unchanged.
 */
package com.dradaza.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容且获得焦点时右侧显示清除图标，点击图标清空输入
 */
public class ClearEditText
  extends EditText
{
  private Drawable clearDrawable;
  
  public ClearEditText(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public ClearEditText(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, android.R.attr.editTextStyle);
  }
  
  public ClearEditText(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    // Index 2 is the right drawable in the left, top, right, bottom array.
    this.clearDrawable = getCompoundDrawables()[2];
    if (this.clearDrawable == null) {
      this.clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
    }
    // setCompoundDrawables draws only drawables whose bounds are set, unlike the
    // WithIntrinsicBounds variant.
    this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth(), this.clearDrawable.getIntrinsicHeight());
    setClearIconVisible(false);
  }
  
  private void setClearIconVisible(boolean paramBoolean)
  {
    Drawable[] arrayOfDrawable = getCompoundDrawables();
    setCompoundDrawables(arrayOfDrawable[0], arrayOfDrawable[1], paramBoolean ? this.clearDrawable : null, arrayOfDrawable[3]);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // The icon area is the strip between the total right padding, which includes the drawable, and
    // the plain right padding; a release inside that strip counts as a tap on the icon.
    if ((paramMotionEvent.getAction() == MotionEvent.ACTION_UP) && (getCompoundDrawables()[2] != null)
        && (paramMotionEvent.getX() > getWidth() - getTotalPaddingRight())
        && (paramMotionEvent.getX() < getWidth() - getPaddingRight())) {
      setText("");
    }
    // The event still reaches EditText, so cursor placement and focus handling continue as usual.
    return super.onTouchEvent(paramMotionEvent);
  }
  
  @Override
  protected void onFocusChanged(boolean paramBoolean, int paramInt, Rect paramRect)
  {
    super.onFocusChanged(paramBoolean, paramInt, paramRect);
    setClearIconVisible((paramBoolean) && (length() > 0));
  }
  
  @Override
  protected void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
    // onTextChanged can run from the superclass constructor, before clearDrawable is assigned,
    // which is why clearDrawable is null-checked here.
    if (this.clearDrawable != null) {
      setClearIconVisible((hasFocus()) && (paramCharSequence.length() > 0));
    }
  }
}
