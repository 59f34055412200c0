/*
 * Single-method listener that is told the new int filter status when a filter changes.
 */
package com.dradaza.widget;

public interface OnFilterChangeListener
{
  public void onFilterChanged(int filterStatus);
}
