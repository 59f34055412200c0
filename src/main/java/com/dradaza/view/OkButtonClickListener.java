/*
 * Closes the shared OK dialog before passing the stored code to the callback, so a dialog that the
 * callback opens is not cancelled.
 */
package com.dradaza.view;

import android.view.View;

class OkButtonClickListener
  implements View.OnClickListener
{
  private final OkCallback callback;
  private final int code;
  
  OkButtonClickListener(OkCallback callback, int code)
  {
    this.callback = callback;
    this.code = code;
  }
  
  @Override
  public void onClick(View view)
  {
    DialogHelper.dismissOkDialog();
    this.callback.onOkClick(this.code);
  }
}
