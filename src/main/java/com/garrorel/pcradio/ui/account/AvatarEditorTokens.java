/*
 * Defines the sizes used by the avatar editor as raw Dp floats fixed in a static initializer. It
 * mixes literal values with entries from the shared app spacing tokens, and getters on the single
 * INSTANCE return them.
 */
package com.garrorel.pcradio.ui.account;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class AvatarEditorTokens {
    public static final AvatarEditorTokens INSTANCE = new AvatarEditorTokens();
    public static final float PreviewSize;
    public static final float PreviewInset;
    public static final float StyleSize;
    public static final float ActionSize;
    public static final float ActionSpacing;
    public static final float FooterTopPadding;
    public static final float SelectionBorderWidth;
    public static final float EditBadgeSize;
    public static final float EditIconSize;
    public static final float ProgressSize;

    static {
        AppSpacingTokens spacingTokens = AppSpacingTokens.INSTANCE;
        PreviewSize = Dp.constructor_impl(112);
        // The preview inset tracks the shared element spacing rather than a literal.
        PreviewInset = spacingTokens.getElement_D9Ej5fM();
        StyleSize = Dp.constructor_impl(48);
        ActionSize = Dp.constructor_impl(48);
        // Action spacing and footer top padding both read the section spacing, so changing that
        // token moves both together.
        ActionSpacing = spacingTokens.getSection_D9Ej5fM();
        FooterTopPadding = spacingTokens.getSection_D9Ej5fM();
        SelectionBorderWidth = Dp.constructor_impl(2);
        // The 14 dp edit icon below is 8 dp narrower than this 22 dp badge.
        EditBadgeSize = Dp.constructor_impl(22);
        EditIconSize = Dp.constructor_impl(14);
        ProgressSize = Dp.constructor_impl(24);
    }

    public final float getPreviewSize_D9Ej5fM() {
        return PreviewSize;
    }

    public final float getPreviewInset_D9Ej5fM() {
        return PreviewInset;
    }

    public final float getStyleSize_D9Ej5fM() {
        return StyleSize;
    }

    public final float getActionSize_D9Ej5fM() {
        return ActionSize;
    }

    public final float getActionSpacing_D9Ej5fM() {
        return ActionSpacing;
    }

    public final float getFooterTopPadding_D9Ej5fM() {
        return FooterTopPadding;
    }

    public final float getSelectionBorderWidth_D9Ej5fM() {
        return SelectionBorderWidth;
    }

    public final float getEditBadgeSize_D9Ej5fM() {
        return EditBadgeSize;
    }

    public final float getEditIconSize_D9Ej5fM() {
        return EditIconSize;
    }

    public final float getProgressSize_D9Ej5fM() {
        return ProgressSize;
    }
}
