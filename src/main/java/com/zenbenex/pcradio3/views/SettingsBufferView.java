/*
 * A frame built only from code that wraps an inflated seek bar and a value label for the buffer
 * setting; it starts with an empty label and hands out both views, so callers attach their own
 * seek listener and update the text through setValueText.
 */
package com.zenbenex.pcradio3.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbenex.pcradio3.R;

public class SettingsBufferView
  extends FrameLayout
{
  private SeekBar seekBar;
  private TextView valueView;
  
  public SettingsBufferView(Context context)
  {
    super(context);
    View itemRootView = LayoutInflater.from(context).inflate(R.layout.widget_buffer_seekbar, this);
    this.seekBar = ((SeekBar)itemRootView.findViewById(R.id.seekbar_buffer));
    this.valueView = ((TextView)itemRootView.findViewById(R.id.buffer_value));
    this.valueView.setText(null);
  }
  
  public SeekBar getSeekBar()
  {
    return this.seekBar;
  }
  
  public TextView getValueView()
  {
    return this.valueView;
  }
  
  public void setValueText(CharSequence value)
  {
    this.valueView.setText(value);
  }
}
