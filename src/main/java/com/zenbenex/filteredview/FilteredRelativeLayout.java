/*
 * RelativeLayout whose background goes through a DrawableFilter read from its layout attributes.
 * The filter calls setSuperDrawable to reach RelativeLayout's real setter.
 */
package com.zenbenex.filteredview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FilteredRelativeLayout extends RelativeLayout implements DrawableFilter$FilterListener {

    private DrawableFilter filter;

    public FilteredRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        filter = DrawableFilter.create(context, attributeSet, this);
        // Any background the superclass constructor set went in unfiltered, because filter was
        // still null. Setting it again applies the filter.
        setBackgroundDrawable(getBackground());
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (filter != null) {
            filter.setViewDrawable(this, drawable);
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setSuperDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
    }

}
