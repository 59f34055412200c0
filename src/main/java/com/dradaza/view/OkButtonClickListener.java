package com.dradaza.view;

import android.view.View;

class OkButtonClickListener
  implements View.OnClickListener
{
  private final OkCallback callback;
  private final int code;
  
  OkButtonClickListener(OkCallback paramOkCallback, int paramInt)
  {
    this.callback = paramOkCallback;
    this.code = paramInt;
  }
  
  @Override
  public void onClick(View paramView)
  {
    DialogHelper.dismissOkDialog();
    this.callback.onOkClick(this.code);
  }
}
