/*
 * A frame holding a view pager and an indicator row for a slideshow that advances on its own.
 * setAdapter builds one indicator per page and, when there is more than one page, posts the
 * auto-advance runnable on the view's handler after two seconds. The touch and page-change
 * listeners reach the pager, handler and runnable through the static accessors. Page selections
 * are mirrored into the indicators, and the pending advance is cancelled when the view leaves the
 * window.
 */
package com.zenbenex.pcradio3.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.adapters.FragmentInfo;
import com.zenbenex.pcradio3.adapters.FragmentPagerAdapter;

import java.util.List;

import unnamed.SlideAutoAdvanceRunnable;
import unnamed.SlideTouchListener;
import unnamed.SlidePageChangeListener;

public class SlideView
  extends FrameLayout
{
  public boolean isTouched;
  private Handler handler = new Handler();
  private Runnable autoSlideRunnable = new SlideAutoAdvanceRunnable(this);
  private ViewPager viewPager;
  private SlideIndicatorGroup indicatorGroup;
  private FragmentPagerAdapter pagerAdapter;
  
  // Accessors used by the slide listeners
  public static ViewPager getViewPager(SlideView view)
  {
    return view.viewPager;
  }
  
  public SlideView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    View itemRootView = LayoutInflater.from(context).inflate(R.layout.widget_view_pager, this);
    this.viewPager = ((ViewPager)itemRootView.findViewById(R.id.view_pager));
    this.viewPager.setOnTouchListener(new SlideTouchListener(this));
    this.viewPager.setOnPageChangeListener(new SlidePageChangeListener(this));
    this.indicatorGroup = ((SlideIndicatorGroup)itemRootView.findViewById(R.id.indicator_group));
  }
  
  public static Handler getHandler(SlideView view)
  {
    return view.handler;
  }
  
  public static Runnable getAutoSlideRunnable(SlideView view)
  {
    return view.autoSlideRunnable;
  }
  
  public void setAdapter(PagerAdapter adapter)
  {
    this.viewPager.setAdapter(adapter);
    if (adapter instanceof FragmentPagerAdapter) {
      this.pagerAdapter = (FragmentPagerAdapter)adapter;
    }
    // Indicators are sized from the adapter count at this moment and start at index 0; a single
    // page gets no auto-advance.
    this.indicatorGroup.setupImageIndicators(adapter.getCount(), 0);
    if (this.viewPager.getAdapter().getCount() > 1)
    {
      this.viewPager.setCurrentItem(0);
      this.handler.postDelayed(this.autoSlideRunnable, 2000L);
    }
  }
  
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Removing the pending runnable stops the handler from advancing a pager that is no longer on
    // screen.
    this.handler.removeCallbacks(this.autoSlideRunnable);
  }
  
  public void onSlideSelected(int index)
  {
    selectIndicator(index);
  }
  
  public void addSlides(List<FragmentInfo> pages)
  {
    // Works only after setAdapter received a FragmentPagerAdapter, since pagerAdapter is set
    // nowhere else.
    this.pagerAdapter.addAllPages(pages);
  }
  
  void selectIndicator(int index)
  {
    this.indicatorGroup.checkInicator(index);
  }
  
  public static abstract interface OnImageClickListener
  {
    public abstract void onImageClick(int index);
  }
}
