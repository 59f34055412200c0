/*
 * Plays an animated GIF with android.graphics.Movie. The movie comes from the gif attribute or
 * from setMovieResource, and the view measures to the movie's size and draws it centred. Playback
 * time is uptime since movieStart, looped over the movie's duration. Each drawn frame calls
 * invalidate to schedule the next one while the view is playing and visible. setPaused freezes the
 * current frame and shifts movieStart on resume so playback continues from the same point.
 */
package com.dradaza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dradaza.activity.R;
import com.dradaza.activity.StyleableIds;

/**
 * 播放 GIF 动图的 View（android.graphics.Movie）
 */
public class GifView
  extends View
{
  private Movie movie;
  private long movieStart;
  private int currentTime;
  private boolean paused;
  
  public GifView(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public GifView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, R.attr.gifViewStyle);
  }
  
  public GifView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    // Movie 不能在硬件加速的画布上绘制
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableIds.GifView, paramInt, 0);
    int i = localTypedArray.getResourceId(StyleableIds.GifView_gif, 0);
    // The paused attribute makes the view start frozen at frame time 0.
    this.paused = localTypedArray.getBoolean(StyleableIds.GifView_paused, false);
    localTypedArray.recycle();
    if (i != 0) {
      setMovieResource(i);
    }
  }
  
  public void setMovieResource(int paramInt)
  {
    // If decoding yields null, onDraw draws nothing and onMeasure falls back to the minimum size.
    this.movie = Movie.decodeStream(getResources().openRawResource(paramInt));
    // Zero means playback has not started; the next drawn frame records the start time.
    this.movieStart = 0L;
    requestLayout();
    invalidate();
  }
  
  public void setPaused(boolean paramBoolean)
  {
    this.paused = paramBoolean;
    // 继续播放时从暂停的那一帧接着走
    if (!paramBoolean) {
      // Example: paused at 1200 ms and resumed when uptime is 50000, movieStart becomes 48800, so
      // the next frame computes 1200 ms again.
      this.movieStart = (SystemClock.uptimeMillis() - this.currentTime);
    }
    invalidate();
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    if (this.movie != null) {
      // resolveSize uses the movie's pixel size unless the parent's measure spec fixes or limits
      // it.
      setMeasuredDimension(resolveSize(this.movie.width(), paramInt1), resolveSize(this.movie.height(), paramInt2));
    } else {
      setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    if (this.movie == null) {
      return;
    }
    if (!this.paused)
    {
      long l = SystemClock.uptimeMillis();
      if (this.movieStart == 0L) {
        this.movieStart = l;
      }
      int i = this.movie.duration();
      // Elapsed time wraps by the duration; 2500 ms into a 1000 ms movie gives frame time 500. A
      // duration of 0 keeps the frame time at 0.
      this.currentTime = (i > 0 ? (int)((l - this.movieStart) % i) : 0);
    }
    this.movie.setTime(this.currentTime);
    this.movie.draw(paramCanvas, (getWidth() - this.movie.width()) / 2.0F, (getHeight() - this.movie.height()) / 2.0F);
    // Invalidating from onDraw keeps frames coming; the loop stops while the view is paused or not
    // visible.
    if ((!this.paused) && (getVisibility() == View.VISIBLE)) {
      invalidate();
    }
  }
}
