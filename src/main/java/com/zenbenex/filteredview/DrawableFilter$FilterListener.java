/*
 * Callback that lets a DrawableFilter set a drawable on its view without going back through the
 * view's filtered setter.
 */
package com.zenbenex.filteredview;

import android.graphics.drawable.Drawable;

public interface DrawableFilter$FilterListener {
	void setSuperDrawable(Drawable drawable);
}
