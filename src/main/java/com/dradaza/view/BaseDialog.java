/*
 * Dialog with helpers to drop the title bar and to set the window width and height in pixels or as
 * layout constants.
 */
package com.dradaza.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 可隐藏标题、可指定窗口大小的 Dialog
 */
public class BaseDialog
  extends Dialog
{
  public BaseDialog(Context paramContext)
  {
    super(paramContext);
  }
  
  // 须在设置内容之前调用
  public void setTitleVisible(boolean paramBoolean)
  {
    // Passing true does nothing, so the default title stays.
    if (!paramBoolean) {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
  }
  
  public void setSize(int paramInt1, int paramInt2)
  {
    // Reads the window's attributes, changes width and height, and writes them back so the window
    // picks up the new size.
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    localLayoutParams.width = paramInt1;
    localLayoutParams.height = paramInt2;
    getWindow().setAttributes(localLayoutParams);
  }
}
