/*
 * Spacing for the bottom player's overflow sheet: content padding, section gaps, quick-action
 * spacing and track-title padding. Several values are copied from other token sets (sheet outer
 * padding, app content spacing, action-item spacing), so changing those sources also moves this
 * layout. Values are Dp held as raw floats and are read through the instance getters.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class BottomPlayerOverflowTokens {

    public static final BottomPlayerOverflowTokens INSTANCE = new BottomPlayerOverflowTokens();

    /**
     * Resolved once when the class initializes, so this copies BottomSheetSpacingTokens' outer
     * horizontal padding, which is 20 dp there.
     */
    public static final float ContentHorizontalPadding = BottomSheetSpacingTokens.INSTANCE.getOuterHorizontalPadding_D9Ej5fM();
    public static final float ContentBottomPadding = Dp.constructor_impl(8);

    // --- секции ---
    public static final float SectionInnerHorizontalPadding = Dp.constructor_impl(0);
    /**
     * Both inner section paddings are 0 dp, so a section adds no inset of its own around its
     * content.
     */
    public static final float SectionInnerVerticalPadding = Dp.constructor_impl(0);
    public static final float TopSectionVerticalPadding = Dp.constructor_impl(8);
    public static final float SectionSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();

    /**
     * This reaches BottomSheetListTokens through BottomSheetActionItemTokens, where it is 0 dp, so
     * items in a section sit flush against each other unless that source changes.
     */
    public static final float ItemSpacing = BottomSheetActionItemTokens.INSTANCE.getItemSpacing_D9Ej5fM();

    // --- «Ещё» quick actions ---
    public static final float QuickActionSpacing = Dp.constructor_impl(8);

    // --- заголовок трека ---
    public static final float TrackTitleHorizontalPadding = Dp.constructor_impl(0);
    public static final float TrackTitleTopPadding = Dp.constructor_impl(2);
    public static final float TrackTitleBottomPadding = Dp.constructor_impl(4);

    // --- заголовки секций ---
    public static final float SectionTitleHorizontalPadding = Dp.constructor_impl(0);

    public final float getContentBottomPadding_D9Ej5fM() {
        return ContentBottomPadding;
    }

    public final float getContentHorizontalPadding_D9Ej5fM() {
        return ContentHorizontalPadding;
    }

    public final float getItemSpacing_D9Ej5fM() {
        return ItemSpacing;
    }

    public final float getQuickActionSpacing_D9Ej5fM() {
        return QuickActionSpacing;
    }

    public final float getSectionInnerHorizontalPadding_D9Ej5fM() {
        return SectionInnerHorizontalPadding;
    }

    public final float getSectionInnerVerticalPadding_D9Ej5fM() {
        return SectionInnerVerticalPadding;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getSectionTitleHorizontalPadding_D9Ej5fM() {
        return SectionTitleHorizontalPadding;
    }

    public final float getTopSectionVerticalPadding_D9Ej5fM() {
        return TopSectionVerticalPadding;
    }
}
