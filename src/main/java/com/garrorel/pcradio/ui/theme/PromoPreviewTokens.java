/*
 * Sizes for promo preview artwork in dp: a 32dp preview, an overlap copied from
 * AppSpacingTokens.Content (8dp), a 56dp card icon, a 24dp placeholder, an 18dp action icon, and a
 * 6dp attention badge whose offset is half its size. Each value is a static field with a getter on
 * the singleton.
 */
package com.garrorel.pcradio.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Shared sizing tokens for promo preview artwork.
 */
public final class PromoPreviewTokens {
    public static final PromoPreviewTokens INSTANCE = new PromoPreviewTokens();

    /**
     * Preview artwork size.
     */
    public static final float Size = Dp.constructor_impl(32);

    /**
     * Overlap between stacked preview artworks.
     */
    public static final float Overlap;

    public static final float CardIconSize;

    public static final float PlaceholderSize;
    public static final float ActionIconSize;
    public static final float AttentionSize = Dp.constructor_impl(6);
    /**
     * Depends on AttentionSize being initialized above it: 6dp / 2 gives 3dp.
     */
    public static final float AttentionOffset = Dp.constructor_impl(AttentionSize / 2);

    static {
        // Calling the AppSpacingTokens getter initializes that class if needed, so Overlap
        // receives 8dp.
        Overlap = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        CardIconSize = Dp.constructor_impl(56);
        ActionIconSize = Dp.constructor_impl(18);
        PlaceholderSize = Dp.constructor_impl(24);
    }

    private PromoPreviewTokens() {
    }

    public final float getCardIconSize_D9Ej5fM() {
        return CardIconSize;
    }

    /// Half of the attention badge size.
    public final float getAttentionOffset_D9Ej5fM() {
        return AttentionOffset;
    }

    public final float getActionIconSize_D9Ej5fM() {
        return ActionIconSize;
    }

    public final float getAttentionSize_D9Ej5fM() {
        return AttentionSize;
    }

    public final float getOverlap_D9Ej5fM() {
        return Overlap;
    }

    public final float getPlaceholderSize_D9Ej5fM() {
        return PlaceholderSize;
    }

    public final float getSize_D9Ej5fM() {
        return Size;
    }
}
