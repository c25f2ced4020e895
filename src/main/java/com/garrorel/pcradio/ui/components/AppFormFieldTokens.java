/*
 * Holds measures for form fields; the single-line minimum height and content padding are taken
 * from SearchBarTokens and ListEntryCardTokens when this class initializes, so those tokens set
 * the form field values.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.ui.unit.Dp;

public final class AppFormFieldTokens {

    public static final AppFormFieldTokens INSTANCE =
            new AppFormFieldTokens();
    public static final float BorderWidth = Dp.constructor_impl(1);
    public static final float SingleLineMinHeight = SearchBarTokens.INSTANCE.getMinHeight_D9Ej5fM();
    /**
     * Multi-line fields get a fixed 96 dp minimum, independent of the search bar height used for
     * single lines.
     */
    public static final float MultiLineMinHeight = Dp.constructor_impl(96);
    public static final PaddingValues ContentPadding = ListEntryCardTokens.INSTANCE.getContentPadding();
    public static final float SupportingTextHorizontalPadding = Dp.constructor_impl(14);
    /**
     * SelectLeadingSpacing of 12 dp and SelectChevronSize of 20 dp are fixed values, not derived
     * from other tokens.
     */
    public static final float SelectLeadingSpacing = Dp.constructor_impl(12);
    public static final float SelectChevronSize = Dp.constructor_impl(20);

    public final float getBorderWidth_D9Ej5fM() {
        return BorderWidth;
    }

    public final float getSingleLineMinHeight_D9Ej5fM() {
        return SingleLineMinHeight;
    }

    public final float getMultiLineMinHeight_D9Ej5fM() {
        return MultiLineMinHeight;
    }

    public final PaddingValues getContentPadding() {
        return ContentPadding;
    }

    public final float getSupportingTextHorizontalPadding_D9Ej5fM() {
        return SupportingTextHorizontalPadding;
    }

    public final float getSelectLeadingSpacing_D9Ej5fM() {
        return SelectLeadingSpacing;
    }

    public final float getSelectChevronSize_D9Ej5fM() {
        return SelectChevronSize;
    }
}
