/*
 * Shows a once-per-second countdown. setTimes stores the remaining time as total seconds. Each
 * run() shows it as days, hours, minutes and seconds, subtracts one, and posts itself again after
 * 1000 ms until the count reaches zero.
 */
package com.dradaza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时 TextView：setTimes 设定剩余的天/时/分/秒，run() 开始每秒走一次
 */
public class TimerTextView
  extends TextView
  implements Runnable
{
  private long remainSeconds;
  private boolean running;
  // 产品状态：I 未开始（倒计时到开始），S 抢购中（倒计时到结束）
  private String state;
  
  public TimerTextView(Context paramContext)
  {
    super(paramContext);
  }
  
  public TimerTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public void setTimes(long paramLong1, long paramLong2, long paramLong3, long paramLong4)
  {
    // Folds the four values into seconds: 1, 2, 3, 4 gives 93784, which run() shows as
    // 1天02时03分04秒.
    this.remainSeconds = (((paramLong1 * 24L + paramLong2) * 60L + paramLong3) * 60L + paramLong4);
  }
  
  public void setState(String paramString)
  {
    this.state = paramString;
  }
  
  public boolean isRunning()
  {
    return this.running;
  }
  
  @Override
  public void run()
  {
    // Cancels any pending tick first, so calling run() again does not start a second chain that
    // would double the speed.
    removeCallbacks(this);
    if (this.remainSeconds <= 0L)
    {
      this.running = false;
      // At zero the text depends on state: "I" shows the started text, and any other value,
      // including null, shows the ended text.
      setText("I".equals(this.state) ? "已开始" : "已结束");
      return;
    }
    this.running = true;
    long l = this.remainSeconds;
    setText(String.format("%d天%02d时%02d分%02d秒", l / 86400L, l % 86400L / 3600L, l % 3600L / 60L, l % 60L));
    this.remainSeconds -= 1L;
    postDelayed(this, 1000L);
  }
}
