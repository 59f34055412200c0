package com.dradaza.view;

/**
 * XListView 下拉刷新 / 上拉加载更多的回调
 */
public interface XListViewListener
{
  public void onRefresh();
  
  /**
   * An interface with no defaults, so every implementation must provide both callbacks.
   */
  public void onLoadMore();
}
