/*
 * Single-layer LayerDrawable that re-tints its layer on each state change. It picks the color for
 * the new state from a ColorStateList and applies it with the given Porter-Duff mode. isStateful
 * returns true, so views pass it their state and the tint follows it.
 */
package com.zenbenex.filteredview;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class StateDrawable extends LayerDrawable {
	
	private ColorStateList colorStateList;
	private PorterDuff.Mode mode;
	
	public StateDrawable(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
		// The layer is a new drawable made from the source's constant state, so the color filter
		// lands on that copy rather than on the drawable passed in.
		super(new Drawable[] { drawable.getConstantState().newDrawable() });
		this.colorStateList = colorStateList;
		this.mode = mode;
		mutate();
    }
	
	@Override
	protected boolean onStateChange(int[] stateSet) {
		// A state set that matches no entry in the list gets color 0.
		int color = colorStateList.getColorForState(stateSet, 0);
		getDrawable(0).setColorFilter(color, mode);
	    invalidateSelf();
	    return super.onStateChange(stateSet);
	}

	@Override
	public boolean isStateful() {
		// This reports true whatever the layer is, so a view always forwards state changes and
		// onStateChange keeps running.
		return true;
	}
}
