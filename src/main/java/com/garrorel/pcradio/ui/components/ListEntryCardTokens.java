/*
 * Dimensions for list entry cards. The shape comes from the theme's card corner-radius token,
 * content padding is 16 dp on all sides, and there are spacings for leading content and badge
 * icons. Fixed sizes cover badge, inline count and pinned star icons. elevation builds the card's
 * CardElevation inside composition from ShadowElevation, which is 0 dp.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.CardDefaults;
import androidx.compose.material3.CardElevation;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class ListEntryCardTokens {
    public static final ListEntryCardTokens INSTANCE = new ListEntryCardTokens();
    public static final float BadgeIconSize = Dp.constructor_impl(24);
    public static final float BadgeIconSpacing = Dp.constructor_impl(12);
    /**
     * Badge icons are 24 dp with a 40 dp touch area; the pinned star below uses 32 dp for both its
     * icon and its touch area.
     */
    public static final float BadgeIconTouchSize = Dp.constructor_impl(40);
    public static final float BadgeSlotWidth = Dp.constructor_impl(72);
    public static final PaddingValues ContentPadding = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl(16), Dp.constructor_impl(16));
    public static final float InlineCountIconOffset = Dp.constructor_impl(-1);
    public static final float InlineCountIconSize = Dp.constructor_impl(13);
    public static final float InlineCountIconTextSpacing = Dp.constructor_impl(4);
    /**
     * Negative values shift content the other way: with Compose's downward y axis, the inline
     * count row moves 2 dp up.
     */
    public static final float InlineCountRowVerticalOffset = Dp.constructor_impl(-2);
    public static final float ItemVerticalPadding = Dp.constructor_impl(4);
    public static final float LeadingContentSpacing = Dp.constructor_impl(12);
    public static final float PinnedStarIconSize = Dp.constructor_impl(32);
    public static final float PinnedStarTouchSize = Dp.constructor_impl(32);
    public static final float ShadowElevation = Dp.constructor_impl(0);
    public static final RoundedCornerShape Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM());

    public final RoundedCornerShape getShape() {
        return Shape;
    }

    public final PaddingValues getContentPadding() {
        return ContentPadding;
    }

    public final float getItemVerticalPadding_D9Ej5fM() {
        return ItemVerticalPadding;
    }

    public final float getLeadingContentSpacing_D9Ej5fM() {
        return LeadingContentSpacing;
    }

    public final float getBadgeIconSpacing_D9Ej5fM() {
        return BadgeIconSpacing;
    }

    /**
     * Must be called during composition because it passes composer on to CardDefaults. changed is
     * only forwarded to the trace call.
     */
    public final CardElevation elevation(Composer composer, int changed) {
        // The trace start and end calls bracket the body only while composition tracing is
        // enabled.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1902445873, changed, -1, "com.garrorel.pcradio.ui.components.ListEntryCardTokens.elevation (ListEntryCardTokens.kt:29)");
        }
        // The six arguments are the default, pressed, focused, hovered, dragged and disabled
        // elevations, all 0 dp, so the card has no shadow in any state.
        CardElevation it = CardDefaults.INSTANCE.cardElevation_aqJV_2Y(ShadowElevation, ShadowElevation, ShadowElevation, ShadowElevation, ShadowElevation, ShadowElevation, composer, CardDefaults.$stable << 18, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return it;
    }
}
