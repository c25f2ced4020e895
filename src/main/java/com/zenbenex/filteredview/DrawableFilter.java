/*
 * Reads a tint color or color list and a Porter-Duff mode from the ImageFilter layout attributes,
 * then applies them to drawables the owning view receives. create builds an instance from
 * attributes. setViewDrawable wraps a non-null drawable in a StateDrawable when a color list
 * exists. It hands the result to the listener and then restores the view's padding. A static map
 * from mode names to PorterDuff.Mode constants is filled once by reflection when the class loads.
 */
package com.zenbenex.filteredview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenbenex.filtred_view.R$styleable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DrawableFilter {
	private ColorStateList colorStateList;
	private PorterDuff.Mode filterMode;
	private DrawableFilter$FilterListener filterListener;

	/**
	 * The keys are constant names exactly as declared, for example "MULTIPLY" or "SRC_IN".
	 */
	private static Map<String, PorterDuff.Mode> modesByName;

	public DrawableFilter(ColorStateList colorStateList, PorterDuff.Mode filterMode, DrawableFilter$FilterListener filterListener) {
		this.colorStateList = colorStateList;
		this.filterMode = filterMode;
		this.filterListener = filterListener;
	}

	public static PorterDuff.Mode getMode(Context context, String modeName) {
		// A null name, or any name not in the map, falls back to SRC_ATOP. For example, "SRC_IN"
		// gives SRC_IN and "foo" gives SRC_ATOP. The context argument is not read.
		if (modesByName == null || modeName == null || !modesByName.containsKey(modeName)) {
			return PorterDuff.Mode.SRC_ATOP;
		} else {
			return modesByName.get(modeName);
		}
	}

	@SuppressLint("UseSparseArrays")
	private static Map<String, PorterDuff.Mode> buildModeMap() {
		Map<String, PorterDuff.Mode> map = new HashMap<String, PorterDuff.Mode>();
		Field[] fields = PorterDuff.Mode.class.getDeclaredFields();
		for (Field field : fields) {
			int mod = field.getModifiers();
			// Only static fields can be read with field.get(null).
			if (!Modifier.isStatic(mod)) continue;
			try {
				// The type check keeps the enum constants and skips static fields of other types,
				// such as the enum's values array. A field that fails to read is logged and left
				// out of the map.
				if (field.getType() == PorterDuff.Mode.class) map.put(field.getName(), (PorterDuff.Mode)field.get(null));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	static {
		modesByName = buildModeMap();
	}

	public static DrawableFilter create(Context context, AttributeSet attributeSet, DrawableFilter$FilterListener listener) {
		TypedArray a = context.obtainStyledAttributes(attributeSet, R$styleable.ImageFilter);
		String filterModeString = a.getString(R$styleable.ImageFilter_imageFilterMode);
		// A non-zero id means the attribute points at a resource, which is read as a color state
		// list. Zero means either a literal color or no attribute at all.
		final int colorStateResourceId = a.getResourceId(R$styleable.ImageFilter_imageFilterColor, 0);
		ColorStateList colorStateList = null;
		final PorterDuff.Mode filterMode = DrawableFilter.getMode(context, filterModeString);
		if (colorStateResourceId != 0) {
			try {
				// If the resource cannot be read as a color list, colorStateList stays null and no
				// tint is applied.
				colorStateList = a.getColorStateList(R$styleable.ImageFilter_imageFilterColor);
			} catch (Exception e) {
				//ok, no filter set
			}
		} else {
			// -666 is the default returned when the attribute holds no color, so any other value
			// counts as a given color.
			final int color = a.getColor(R$styleable.ImageFilter_imageFilterColor, -666);
			if (color != -666) {
				// The single color is wrapped in a one-entry ColorStateList, so it takes the same
				// StateDrawable path as a resource list.
				colorStateList = new ColorStateList(new int[1][1], new int[] { color });
			}
		}
		// The TypedArray is recycled after every read it needs and is not touched again.
		a.recycle();

		return new DrawableFilter(colorStateList, filterMode, listener);
	}

	/**
	 * @return the colorStateList
	 */
	public ColorStateList getColorStateList() {
		return colorStateList;
	}

	/**
	 * @return the filterMode
	 */
	public PorterDuff.Mode getFilterMode() {
		return filterMode;
	}

	/**
	 * @return the filterListener
	 */
	public DrawableFilter$FilterListener getFilterListener() {
		return filterListener;
	}

	public StateDrawable buildStateDrawable(Drawable drawable) {
		return new StateDrawable(drawable, colorStateList, filterMode);
	}

	public void setViewDrawable(View view, Drawable drawable) {
		if (filterListener != null) {
			// Padding is saved because setting a background drawable can replace the view's
			// padding with the drawable's own. It is put back after the drawable is set.
			final int paddingLeft = view.getPaddingLeft();
			final int paddingTop = view.getPaddingTop();
			final int paddingRight = view.getPaddingRight();
			final int paddingBottom = view.getPaddingBottom();
			// A null drawable, or a filter with no color list, passes through unwrapped.
			if (drawable != null && colorStateList != null) {
				drawable = buildStateDrawable(drawable);
			}
			// Without a listener this method does nothing at all, not even set the drawable.
			filterListener.setSuperDrawable(drawable);
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}
}
