/*
 * Single-method callback whose onOkClick receives an int code from the caller.
 */
package com.dradaza.view;

public interface OkCallback
{
  public void onOkClick(int code);
}
