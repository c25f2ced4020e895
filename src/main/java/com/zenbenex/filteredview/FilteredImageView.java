/*
 * Routes an ImageView's image through a DrawableFilter built from the layout attributes. When the
 * filter has a color list, the image is wrapped in a tinting StateDrawable. setImageDrawable and
 * setImageResource hand the drawable to the filter. The filter calls back setSuperDrawable to
 * reach ImageView's real setter.
 */
package com.zenbenex.filteredview;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FilteredImageView extends ImageView implements DrawableFilter$FilterListener {

    private DrawableFilter filter;

    public FilteredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilteredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        filter = DrawableFilter.create(context, attrs, this);
        // Any image the superclass constructor set went in unfiltered, because filter was still
        // null. Setting it again applies the filter.
        setImageDrawable(getDrawable());
    }

    /**
     * @param filter
     *            the filter to set
     */
    public void setDrawableFilter(DrawableFilter filter) {
        this.filter = filter;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        try {
            // In edit mode the color filter is not applied. Exceptions from the superclass call
            // are dropped.
            if (!isInEditMode()) super.setColorFilter(cf);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (filter != null) {
            filter.setViewDrawable(this, drawable);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // A resId of 0 clears the image. Any other id goes through the filtered setImageDrawable.
        Drawable drawable = resId == 0 ? null : getContext().getResources().getDrawable(resId);
        setImageDrawable(drawable);
    }

    @Override
    public void setSuperDrawable(Drawable drawable) {
        // This goes to ImageView directly, so the drawable is not sent back into the filter.
        super.setImageDrawable(drawable);
    }

}
