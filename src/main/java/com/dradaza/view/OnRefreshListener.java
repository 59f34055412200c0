/*
 * RefreshListView passes its list scroll callbacks here with its own refresh state added, and
 * calls onRefresh with REFRESHING when a pull is released past the threshold.
 */
package com.dradaza.view;

import android.widget.AbsListView;

/**
 * RefreshListView 的回调：下拉刷新及滚动事件（最后一个参数为列表头部的刷新状态）
 */
public interface OnRefreshListener
{
  public void onRefresh(int state);
  
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int state);
  
  public void onScrollStateChanged(AbsListView view, int scrollState, int state);
}
