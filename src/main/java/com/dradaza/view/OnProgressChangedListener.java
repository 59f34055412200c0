/*
 * Single-method callback interface that hands an implementer one int value named position.
 */
package com.dradaza.view;

public interface OnProgressChangedListener
{
  public void onProgressChanged(int position);
}
