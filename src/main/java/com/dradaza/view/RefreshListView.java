/*
 * Adds pull-to-refresh to ListView through a header whose height follows the finger. onTouchEvent
 * drives the state field: dragging at the top grows the header and switches between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Lifting the finger either enters REFRESHING and calls
 * onRefresh, or collapses the header back to DONE. The app ends a refresh by calling
 * onRefreshComplete.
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
import com.dradaza.utils.DateUtils;

import java.util.Date;

/**
 * 下拉刷新的 ListView（头部占 position 0），滚动事件连同刷新状态转给 OnRefreshListener
 */
public class RefreshListView
  extends ListView
  implements AbsListView.OnScrollListener
{
  /**
   * PULL_TO_REFRESH applies while the header is dragged below refreshHeight and RELEASE_TO_REFRESH
   * at or above it. REFRESHING lasts from release until onRefreshComplete, and DONE means idle.
   */
  public static final int PULL_TO_REFRESH = 0;
  public static final int RELEASE_TO_REFRESH = 1;
  public static final int REFRESHING = 2;
  public static final int DONE = 3;
  private int state = DONE;
  /**
   * -1 marks that no position is tracked. onTouchEvent then takes the current raw Y, so a move
   * that arrives without a DOWN first gives a delta of zero.
   */
  private float lastY = -1.0F;
  private OnRefreshListener refreshListener;
  private View headerView;
  private TextView headerHint;
  private TextView headerTime;
  private int refreshHeight;
  
  public RefreshListView(Context paramContext)
  {
    super(paramContext);
    initView(paramContext);
  }
  
  public RefreshListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView(paramContext);
  }
  
  public RefreshListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initView(paramContext);
  }
  
  private void initView(Context paramContext)
  {
    // The threshold is 60dp, which is 120 px at density 2. It is also the height the header holds
    // while refreshing.
    this.refreshHeight = (int)(60.0F * getResources().getDisplayMetrics().density);
    this.headerView = View.inflate(paramContext, R.layout.xlistview_header, null);
    this.headerHint = (TextView)this.headerView.findViewById(R.id.xlistview_header_hint_textview);
    this.headerTime = (TextView)this.headerView.findViewById(R.id.xlistview_header_time);
    this.headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
    // isSelectable is false, so the header row cannot be selected or clicked as a list item.
    addHeaderView(this.headerView, null, false);
    setOnScrollListener(this);
  }
  
  /**
   * Negative heights clamp to 0. The hint text follows state, not height, so callers set state
   * before calling this.
   */
  private void setHeaderHeight(int paramInt)
  {
    this.headerView.getLayoutParams().height = Math.max(paramInt, 0);
    this.headerView.requestLayout();
    if (this.state == REFRESHING) {
      this.headerHint.setText("正在刷新...");
    } else if (this.state == RELEASE_TO_REFRESH) {
      this.headerHint.setText("松开刷新数据");
    } else {
      this.headerHint.setText("下拉刷新");
    }
  }
  
  public void setonRefreshListener(OnRefreshListener paramOnRefreshListener)
  {
    this.refreshListener = paramOnRefreshListener;
  }
  
  // 数据返回后调用：收起头部并记下刷新时间
  public void onRefreshComplete()
  {
    // State is reset before collapsing so the idle hint shows. A new pull can only start after
    // this, since moves ignore the header while REFRESHING.
    this.state = DONE;
    setHeaderHeight(0);
    this.headerTime.setText("最近更新：" + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
  }
  
  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.refreshListener != null) {
      this.refreshListener.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3, this.state);
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    if (this.refreshListener != null) {
      this.refreshListener.onScrollStateChanged(paramAbsListView, paramInt, this.state);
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
      // Raw screen Y is used, so the delta is not affected by the list scrolling during the drag.
      float f = paramMotionEvent.getRawY() - this.lastY;
      this.lastY = paramMotionEvent.getRawY();
      int i = this.headerView.getLayoutParams().height;
      // The header reacts only while the header row is visible and no refresh runs. A closed
      // header opens only on a downward move; once it is open, upward moves shrink it.
      if ((getFirstVisiblePosition() == 0) && (this.state != REFRESHING) && ((i > 0) || (f > 0.0F)))
      {
        // Dividing by 1.8 damps the pull: a 90 px finger move grows the header by 50 px.
        i = (int)(i + f / 1.8F);
        // With refreshHeight 120, a header of 119 gives PULL_TO_REFRESH, and 120 or more gives
        // RELEASE_TO_REFRESH.
        this.state = i >= this.refreshHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
        setHeaderHeight(i);
        setSelection(0);
      }
      break;
    default: 
      // Any other action, such as UP or CANCEL, ends the gesture and clears the tracked Y.
      this.lastY = -1.0F;
      // A release in RELEASE_TO_REFRESH holds the header at refreshHeight and calls onRefresh. A
      // release in PULL_TO_REFRESH collapses to DONE. In REFRESHING or DONE the header is left as
      // it is.
      if (this.state == RELEASE_TO_REFRESH)
      {
        this.state = REFRESHING;
        setHeaderHeight(this.refreshHeight);
        if (this.refreshListener != null) {
          this.refreshListener.onRefresh(this.state);
        }
      }
      else if (this.state == PULL_TO_REFRESH)
      {
        this.state = DONE;
        setHeaderHeight(0);
      }
      break;
    }
    return super.onTouchEvent(paramMotionEvent);
  }
}
