/*
 * A radio group that rebuilds one radio button per slide and checks the button matching the
 * current slide by its position.
 */
package com.zenbenex.pcradio3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenbenex.pcradio3.R;

public class SlideIndicatorGroup
  extends RadioGroup
{
  public SlideIndicatorGroup(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public void setupImageIndicators(int count, int currentItem)
  {
    LayoutInflater vi = (LayoutInflater)getContext().getSystemService("layout_inflater");
    removeAllViews();
    for (int i = 0; i < count; i++)
    {
      // Inflating with this group as root attaches the result and returns the group itself, so
      // getChildAt(i) reads the i-th child, whose id becomes i so that check and checkInicator can
      // select by index.
      RadioGroup parentRadioGroup = (RadioGroup)vi.inflate(
        R.layout.widget_pager_indicator, this);
      RadioButton button = (RadioButton)parentRadioGroup.getChildAt(i);
      button.setId(i);
    }
    check(currentItem);
  }
  
  public void checkInicator(int index)
  {
    check(index);
  }
}
