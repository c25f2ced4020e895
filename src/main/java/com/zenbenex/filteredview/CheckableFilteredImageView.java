/*
 * Keeps a checked flag and routes the view's image through a DrawableFilter built from the layout
 * attributes. When that filter has a color list, the image is wrapped in a tinting StateDrawable.
 * setImageDrawable and setImageResource hand the drawable to the filter. The filter then calls
 * back setSuperDrawable, which reaches ImageView's own setter. The checked state and click
 * handling come from CheckableImageView.
 */
package com.zenbenex.filteredview;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;

public class CheckableFilteredImageView extends CheckableImageView implements Checkable, DrawableFilter$FilterListener {

    private DrawableFilter filter;

    public CheckableFilteredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableFilteredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        filter = DrawableFilter.create(context, attrs, this);
        // Any image the superclass constructor set went in unfiltered, because filter was still
        // null then. Applying it again here sends it through the filter.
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
            // In layout-editor edit mode the color filter is not applied. Any exception from the
            // superclass call is dropped so it does not reach the caller.
            if (!isInEditMode()) super.setColorFilter(cf);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null filter means plain ImageView behaviour. This is what happens during the
        // superclass constructor.
        if (filter != null) {
            filter.setViewDrawable(this, drawable);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // A resId of 0 clears the image. Any other id is loaded and goes through the same filtered
        // path as setImageDrawable.
        Drawable drawable = resId == 0 ? null : getContext().getResources().getDrawable(resId);
        setImageDrawable(drawable);
    }

    @Override
    public void setSuperDrawable(Drawable drawable) {
        // The filter calls this to set the final drawable. It goes to ImageView directly, so the
        // overridden setImageDrawable does not send it back into the filter.
        super.setImageDrawable(drawable);
    }

}
