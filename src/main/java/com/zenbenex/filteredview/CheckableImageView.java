/*
 * ImageView that keeps a checked flag and attaches a click listener in its constructor. While
 * checked, it adds android's state_checked to its drawable state. The view's state is pushed into
 * the image drawable, so stateful images such as a StateDrawable redraw when the flag changes.
 * setChecked refreshes the state and notifies the listener only on a real change.
 */
package com.zenbenex.filteredview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import unnamed.CheckableImageViewClickListener;

public class CheckableImageView extends ImageView implements Checkable {

	private boolean checked;
	private CheckableImageView$OnCheckedChangeListener checkedChangeListener;

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(new CheckableImageViewClickListener(this));
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so mergeDrawableStates has room to append state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	/*
	 * @see android.widget.Checkable#toggle()
	 */
	public void toggle() {
		setChecked(!checked);
	}

	/*
	 * @see android.widget.Checkable#isChecked()
	 */
	public boolean isChecked() {
		return checked;
	}

	/*
	 * @see android.widget.Checkable#setChecked(boolean)
	 */
	public void setChecked(boolean newChecked) {
		boolean oldChecked = checked;
		checked = newChecked;
		// Setting the same value again only reassigns the field: there is no refresh and no
		// listener call.
		if (oldChecked != newChecked) {
			// This rebuilds the drawable state through onCreateDrawableState, which leads to
			// drawableStateChanged.
			refreshDrawableState();
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	public void setOnCheckedChangeListener(CheckableImageView$OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	private static final int[] checkedStateSet = {
		android.R.attr.state_checked };

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable d = getDrawable();
		if (d != null) {
			// The image drawable gets the view's current state array, including state_checked when
			// set, so its look follows the flag.
			d.setState(getDrawableState());
			invalidate();
		}
	}

}
