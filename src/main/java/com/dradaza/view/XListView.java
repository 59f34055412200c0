/*
 * Adds pull-to-refresh through a header and load-more through a footer to ListView, reporting both
 * to an XListViewListener. Moves at the top resize the header, and a release at or past
 * refreshHeight starts a refresh. An upward move while the last row is visible, or a tap on the
 * footer, starts loading more. pullRefreshing and pullLoading guard the work until the caller's
 * stopRefresh or stopLoadMore. mUpReflushing blocks swipe loading until setmUpReflushing(false).
 */
package com.dradaza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.activity.R;

/**
 * 下拉刷新、上拉加载更多的 ListView（头部占 position 0）
 */
public class XListView
  extends ListView
  implements View.OnClickListener
{
  private float lastY = -1.0F;
  private XListViewListener listener;
  private View headerView;
  private TextView headerHint;
  private TextView headerTime;
  private View footerView;
  private TextView footerHint;
  // 头部拉到该高度后松手即刷新
  private int refreshHeight;
  /**
   * Each flag is true between a start call and its matching stop call.
   */
  private boolean pullRefreshing;
  private boolean pullLoading;
  /**
   * pullLoadEnable gates both load-more triggers and the footer hint's visibility.
   */
  private boolean pullLoadEnable;
  // 上拉加载已触发，列表数据更新后由调用者复位
  private boolean mUpReflushing;
  
  public XListView(Context paramContext)
  {
    super(paramContext);
    initView(paramContext);
  }
  
  public XListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView(paramContext);
  }
  
  public XListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initView(paramContext);
  }
  
  private void initView(Context paramContext)
  {
    // The threshold is 60dp, which is 120 px at density 2; it is also the height held while
    // refreshing.
    this.refreshHeight = (int)(60.0F * getResources().getDisplayMetrics().density);
    this.headerView = View.inflate(paramContext, R.layout.xlistview_header, null);
    this.headerHint = (TextView)this.headerView.findViewById(R.id.xlistview_header_hint_textview);
    this.headerTime = (TextView)this.headerView.findViewById(R.id.xlistview_header_time);
    this.headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
    addHeaderView(this.headerView);
    
    this.footerView = View.inflate(paramContext, R.layout.xlistview_footer, null);
    this.footerHint = (TextView)this.footerView.findViewById(R.id.xlistview_footer_hint_textview);
    this.footerView.setOnClickListener(this);
    addFooterView(this.footerView);
    // Load-more starts disabled: the footer stays in the list, but its hint is hidden and taps on
    // it do nothing.
    setPullLoadEnable(false);
  }
  
  private void setHeaderHeight(int paramInt)
  {
    if (paramInt < 0) {
      paramInt = 0;
    }
    this.headerView.getLayoutParams().height = paramInt;
    this.headerView.requestLayout();
    // Apart from the refreshing text, the hint depends on height alone, so the release hint
    // appears as soon as the header reaches refreshHeight.
    if (this.pullRefreshing) {
      this.headerHint.setText("正在刷新...");
    } else if (paramInt >= this.refreshHeight) {
      this.headerHint.setText("松开刷新数据");
    } else {
      this.headerHint.setText("下拉刷新");
    }
  }
  
  public void setXListViewListener(XListViewListener paramXListViewListener)
  {
    this.listener = paramXListViewListener;
  }
  
  public void setPullLoadEnable(boolean paramBoolean)
  {
    this.pullLoadEnable = paramBoolean;
    if (paramBoolean)
    {
      this.footerHint.setVisibility(View.VISIBLE);
      // Re-enabling while a load runs shows the loading text instead of the idle one.
      this.footerHint.setText(this.pullLoading ? "正在加载..." : "查看更多");
    }
    else
    {
      this.footerHint.setVisibility(View.GONE);
    }
  }
  
  public void setRefreshTime(String paramString)
  {
    this.headerTime.setText("最近更新：" + paramString);
  }
  
  /**
   * This is the only way to clear the flag that startLoadMore sets. While it is true, an upward
   * swipe cannot start another load, though a footer tap still can.
   */
  public void setmUpReflushing(boolean paramBoolean)
  {
    this.mUpReflushing = paramBoolean;
  }
  
  public boolean isRefreshing()
  {
    return this.pullRefreshing;
  }
  
  public boolean isLoadingMore()
  {
    return this.pullLoading;
  }
  
  private void startRefresh()
  {
    // The flag is set before setHeaderHeight so the header shows the refreshing text at the
    // threshold height.
    this.pullRefreshing = true;
    setHeaderHeight(this.refreshHeight);
    if (this.listener != null) {
      this.listener.onRefresh();
    }
  }
  
  public void stopRefresh()
  {
    // Does nothing unless a refresh is running; otherwise the header collapses to 0.
    if (this.pullRefreshing)
    {
      this.pullRefreshing = false;
      setHeaderHeight(0);
    }
  }
  
  private void startLoadMore()
  {
    this.pullLoading = true;
    // Set here, and stopLoadMore does not clear it.
    this.mUpReflushing = true;
    this.footerHint.setText("正在加载...");
    if (this.listener != null) {
      this.listener.onLoadMore();
    }
  }
  
  public void stopLoadMore()
  {
    if (this.pullLoading)
    {
      this.pullLoading = false;
      this.footerHint.setText("查看更多");
    }
  }
  
  // 点击“查看更多”加载下一页
  @Override
  public void onClick(View paramView)
  {
    // Footer taps do not check mUpReflushing, unlike the swipe trigger.
    if ((this.pullLoadEnable) && (!this.pullLoading) && (!this.pullRefreshing)) {
      startLoadMore();
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    if (this.lastY == -1.0F) {
      this.lastY = paramMotionEvent.getRawY();
    }
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      this.lastY = paramMotionEvent.getRawY();
      break;
    case MotionEvent.ACTION_MOVE: 
      float f = paramMotionEvent.getRawY() - this.lastY;
      this.lastY = paramMotionEvent.getRawY();
      int i = this.headerView.getLayoutParams().height;
      // The header resizes only while the header row is visible and no refresh runs. Each move
      // adds delta/1.8, so 90 px of travel adds 50 px. Otherwise, an upward move while the last
      // position is visible starts loading more; getCount includes the footer, so that last
      // position is the footer.
      if ((getFirstVisiblePosition() == 0) && (!this.pullRefreshing) && ((i > 0) || (f > 0.0F)))
      {
        // 在顶部下拉：拉出头部
        setHeaderHeight((int)(i + f / 1.8F));
        // Keeps the list at its top so the growing header stays in view.
        setSelection(0);
      }
      else if ((f < 0.0F) && (getLastVisiblePosition() == getCount() - 1) && (this.pullLoadEnable)
          && (!this.pullLoading) && (!this.pullRefreshing) && (!this.mUpReflushing))
      {
        // 在底部上拉：加载更多
        startLoadMore();
      }
      break;
    default: 
      // Any other action, such as UP or CANCEL, ends the gesture and clears the tracked Y.
      this.lastY = -1.0F;
      if (!this.pullRefreshing)
      {
        // With no refresh running, a header at or past refreshHeight with the top visible starts a
        // refresh; any shorter header collapses to 0.
        if ((getFirstVisiblePosition() == 0) && (this.headerView.getLayoutParams().height >= this.refreshHeight)) {
          startRefresh();
        } else {
          setHeaderHeight(0);
        }
      }
      break;
    }
    // The event also reaches ListView, so the list still scrolls as usual.
    return super.onTouchEvent(paramMotionEvent);
  }
}
