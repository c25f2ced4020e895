/*
 * A seek bar drawn and operated vertically by swapping width and height when measuring and sizing,
 * rotating the canvas, and mapping the touch height to progress. It registers itself as the base
 * listener and forwards every event to the listener callers set, replacing the from-user flag with
 * its own dragging flag.
 */
package com.zenbenex.pcradio3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar
  extends SeekBar
  implements SeekBar.OnSeekBarChangeListener
{
  private SeekBar.OnSeekBarChangeListener changeListener;
  private boolean userDragging = false;
  
  public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    super.setOnSeekBarChangeListener(this);
  }
  
  public VerticalSeekBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    super.setOnSeekBarChangeListener(this);
  }
  
  public VerticalSeekBar(Context context)
  {
    super(context);
    super.setOnSeekBarChangeListener(this);
  }
  
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    // Passing the sizes swapped makes the base bar lay out its track along the view's height.
    super.onSizeChanged(h, w, oldh, oldw);
  }
  
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }
  
  protected void onDraw(Canvas c)
  {
    // Rotating by -90 degrees and shifting by the height turns the horizontal drawing upright,
    // with the maximum at the top.
    c.rotate(-90.0F);
    c.translate(-getHeight(), 0.0F);
    super.onDraw(c);
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getAction())
    {
    // A down event runs the base handler and redraws, then falls through to the move branch, so a
    // press also sets progress.
    case 0: 
      super.onTouchEvent(event);
      invalidate();
    case 1: 
    case 2: 
      super.onTouchEvent(event);
      // Progress runs from max at the top to 0 at the bottom: max 100, height 200 and y 50 give
      // 100 - 25 = 75.
      int progress = getMax() - (int)(getMax() * event.getY() / getHeight());
      // Setting the flag around setProgress makes the forwarded onProgressChanged report true only
      // for touch-driven changes.
      this.userDragging = true;
      setProgress(progress);
      this.userDragging = false;
      break;
    case 3: 
      super.onTouchEvent(event);
    }
    return true;
  }
  
  public synchronized void setProgress(int progress)
  {
    super.setProgress(progress);
    // Re-running the swapped size update after each change makes the base bar recompute its layout
    // for the new progress.
    onSizeChanged(getWidth(), getHeight(), 0, 0);
  }
  
  public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onChangeListener)
  {
    this.changeListener = onChangeListener;
  }
  
  public void onProgressChanged(SeekBar seekBar, int i, boolean b)
  {
    if (this.changeListener != null) {
      this.changeListener.onProgressChanged(seekBar, i, this.userDragging);
    }
  }
  
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    if (this.changeListener != null) {
      this.changeListener.onStartTrackingTouch(seekBar);
    }
  }
  
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    if (this.changeListener != null) {
      this.changeListener.onStopTrackingTouch(seekBar);
    }
  }
}
