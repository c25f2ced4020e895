/*
 * ImageView that cycles through stateCount numbered states, advancing one state per toggle, with a
 * click listener attached in its constructor. Each state index maps to a combination of the
 * checked and selected flags. setState wraps the index, sets both flags, logs them and notifies
 * the state listener. setChecked works on its own: it refreshes the drawable state, which gains
 * state_checked while checked, and notifies the checked listener. The view's state is pushed into
 * the image drawable.
 */
package com.zenbenex.filteredview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Checkable;
import android.widget.ImageView;

import com.zenbenex.filtred_view.R$styleable;

import unnamed.MultiCheckableImageViewClickListener;

public class MultiCheckableImageView extends ImageView implements Checkable {

	private int state = 0;
	/**
	 * This is the modulus in setState. The constructor replaces it with the
	 * MultiCheckable_stateCount attribute, which defaults to 3. A value of zero would make
	 * setState throw ArithmeticException.
	 */
	private int stateCount = 3;
	private boolean checked;
	private MultiCheckableImageView$OnCheckedChangeListener checkedChangeListener;
	private MultiCheckableImageView$OnStateChangeListener stateChangeListener;

	public MultiCheckableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.MultiCheckable);
		stateCount = a.getInt(R$styleable.MultiCheckable_stateCount, 3);
		Log.i("MultyCheckableImageView", "states count: " + stateCount);
		a.recycle();
		setOnClickListener(new MultiCheckableImageViewClickListener(this));
	}

	public MultiCheckableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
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

	public void setStateCount(int stateCount) {
		this.stateCount = stateCount;
	}

	/*
	 * @see android.widget.Checkable#toggle()
	 */
	public void toggle() {
		// With 3 states, each toggle moves 0 to 1, 1 to 2, and 2 to 0, because setState wraps 3
		// back to 0.
		setState(state + 1);
	}

	public int getState() {
		return state;
	}

	/**
	 * @param newState
	 *            New state index
	 */
	public void setState(int newState) {
		// For example, with stateCount 3 a value of 3 becomes 0. A negative value stays negative,
		// so -1 takes the default branch.
		newState = newState % stateCount;
		// Asking for the current index does nothing: there are no flag changes and no listener
		// call.
		if (newState != state) {
			state = newState;
			// State 1 is checked only, and 2 is checked and selected. State 3 is selected only and
			// is reached only when stateCount is above 3. Every other index, including 0, clears
			// both flags.
			switch (newState) {
				case 1:
					setChecked(true);
					setSelected(false);
					break;
				case 2:
					setChecked(true);
					setSelected(true);
					break;
				case 3:
					setChecked(false);
					setSelected(true);
					break;
				default:
					setChecked(false);
					setSelected(false);
					break;
			}
			Log.i("setState", newState + " checked: " + isChecked() + " selected: " + isSelected());
			if (stateChangeListener != null) {
				// The state listener gets the wrapped index, which comes after any checked
				// listener call made by setChecked above.
				stateChangeListener.onStateChanged(this, newState);
			}
		}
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
		// Moving from state 1 to 2 keeps checked true, so only the state listener fires for that
		// step.
		if (oldChecked != newChecked) {
			refreshDrawableState();
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	public void setOnCheckedChangeListener(MultiCheckableImageView$OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public void setOnStateChangeListener(MultiCheckableImageView$OnStateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
	}

	private static final int[] checkedStateSet = {
		android.R.attr.state_checked };

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable d = getDrawable();
		if (d != null) {
			// The image drawable gets the view's state, so its look follows the checked and
			// selected flags.
			d.setState(getDrawableState());
			invalidate();
		}
	}
}
