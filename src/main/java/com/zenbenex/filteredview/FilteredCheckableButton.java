/*
 * FilteredButton with a checked flag and a click listener attached in its constructor. setChecked
 * adds state_checked to the drawable state and notifies the listener, but only on a real change.
 * drawableStateChanged passes the view's state to the background, so a filtered StateDrawable
 * background re-tints when the button is checked or unchecked.
 */
package com.zenbenex.filteredview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import unnamed.FilteredCheckableButtonClickListener;

public class FilteredCheckableButton extends FilteredButton {

	private boolean checked;
	private FilteredCheckableButton$OnCheckedChangeListener checkedChangeListener;

	public FilteredCheckableButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setOnClickListener(new FilteredCheckableButtonClickListener(this));

	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so state_checked can be merged into the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	public void toggle() {
		setChecked(!checked);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean newChecked) {
		boolean oldChecked = checked;
		checked = newChecked;
		// Repeating the current value only reassigns the field, with no refresh and no listener
		// call.
		if (oldChecked != newChecked) {
			refreshDrawableState();
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	public void setOnCheckedChangeListener(FilteredCheckableButton$OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	private static final int[] checkedStateSet = {
		android.R.attr.state_checked };

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The background is used rather than an image, because this view's filter wraps the
		// background.
		Drawable d = getBackground();
		if (d != null) {
			d.setState(getDrawableState());
			invalidate();
		}
	}

}
