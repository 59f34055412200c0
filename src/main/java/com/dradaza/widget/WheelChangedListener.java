/*
 * WheelView calls it once for each single-row change of the current item, passing the old and new
 * index.
 */
package com.dradaza.widget;

public interface WheelChangedListener
{
  public void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
