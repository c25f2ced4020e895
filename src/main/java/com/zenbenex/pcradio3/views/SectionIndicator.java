/*
 * A checkable framed view that inflates an icon-and-label layout, fills it from the android text,
 * src and checked attributes of its XML tag, and adds the checked state to its drawable state so
 * selectors can change its look. Every checked change goes through setChecked, which refreshes the
 * drawable state and then notifies two separately set listeners.
 */
package com.zenbenex.pcradio3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenex.pcradio3.R;

import unnamed.SectionIndicatorClickListener;

public class SectionIndicator
  extends FrameLayout
  implements Checkable
{
  // android.R.attr.state_checked
  private static final int[] checkedStateSet = { 16842912 };
  private boolean checked;
  private OnCheckedChangeListener checkedChangeListener;
  private OnCheckedChangeListener checkedChangeWidgetListener;
  
  public SectionIndicator(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    View itemRootView = LayoutInflater.from(context).inflate(R.layout.widget_section_indicator, this);
    TextView tvTextOption = (TextView)itemRootView.findViewById(R.id.text_option);
    ImageView ivImageOption = (ImageView)itemRootView.findViewById(R.id.image_option);
    // Attributes are read from the android namespace; a text given as a resource id wins over the
    // raw text string, and a missing src leaves the image untouched.
    int imageResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
    int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
    String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
    boolean checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
    if (tvTextOption != null) {
      if (textResId != 0) {
        tvTextOption.setText(textResId);
      } else {
        tvTextOption.setText(text);
      }
    }
    if ((ivImageOption != null) && (imageResId != 0)) {
      ivImageOption.setImageDrawable(context.getResources().getDrawable(imageResId));
    }
    setLongClickable(true);
    setClickable(true);
    setFocusable(true);
    setOnClickListener(new SectionIndicatorClickListener(this));
    // The field starts false, so a tag without checked, or with false, changes nothing here and
    // fires no listener.
    setChecked(checked);
  }
  
  public void toggle()
  {
    // Only ever moves to checked: toggling an already checked indicator leaves it checked and
    // notifies nobody.
    if (!isChecked()) {
      setChecked(true);
    }
  }
  
  public boolean isChecked()
  {
    return this.checked;
  }
  
  public void setChecked(boolean checked)
  {
    // Same-value calls return early, so listeners see only real transitions, and each one after
    // the drawable state was refreshed.
    if (checked != this.checked)
    {
      this.checked = checked;
      refreshDrawableState();
      if (this.checkedChangeListener != null) {
        this.checkedChangeListener.onCheckedChanged(this, this.checked);
      }
      if (this.checkedChangeWidgetListener != null) {
        this.checkedChangeWidgetListener.onCheckedChanged(this, this.checked);
      }
    }
  }
  
  public int[] onCreateDrawableState(int extraSpace)
  {
    // One extra slot is requested so the checked state can be merged into the array without
    // overflowing it.
    int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      mergeDrawableStates(drawableState, checkedStateSet);
    }
    return drawableState;
  }
  
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
  {
    this.checkedChangeListener = listener;
  }
  
  public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener)
  {
    this.checkedChangeWidgetListener = listener;
  }
  
  public static abstract interface OnCheckedChangeListener
  {
    public abstract void onCheckedChanged(SectionIndicator indicator, boolean isChecked);
  }
}
