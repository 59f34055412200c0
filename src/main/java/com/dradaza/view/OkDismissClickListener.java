/*
 * Button handler that only closes DialogHelper's shared OK dialog.
 */
package com.dradaza.view;

import android.view.View;

class OkDismissClickListener
  implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    DialogHelper.dismissOkDialog();
  }
}
