/*
 * Holds the dp sizes, spacings and action padding for the home country prompt, read as static
 * values through the single INSTANCE. The corner radius follows the shared card radius token.
 * Every other value is a fixed literal set when the class loads.
 */
package com.garrorel.pcradio.ui.home.components;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class HomeCountryPromptTokens {
    public static final HomeCountryPromptTokens INSTANCE = new HomeCountryPromptTokens();
    public static final float CornerRadius;
    /**
     * Content padding is a plain dp float here, unlike ActionPadding, which is a PaddingValues
     * object.
     */
    public static final float ContentPadding;
    public static final float IconContainerSize;
    public static final float IconSize;
    public static final float IconSpacing;
    public static final float MessageActionsSpacing;
    public static final float ActionSpacing;
    public static final PaddingValues ActionPadding;
    public static final float BottomSpacingToContent;

    private HomeCountryPromptTokens() {
    }

    static {
        CornerRadius = AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM();
        ContentPadding = Dp.constructor_impl((float) 14);
        // The 28 dp container is 10 dp wider than the 18 dp icon assigned on the next line.
        IconContainerSize = Dp.constructor_impl((float) 28);
        IconSize = Dp.constructor_impl((float) 18);
        IconSpacing = Dp.constructor_impl((float) 10);
        MessageActionsSpacing = Dp.constructor_impl((float) 8);
        ActionSpacing = Dp.constructor_impl((float) 4);
        // Two-value PaddingValues: 6 dp horizontally and 0 dp vertically, so actions get side
        // insets only.
        ActionPadding = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl((float) 6), Dp.constructor_impl((float) 0));
        // Set to 12 dp. Unlike the other values, it has no getter on INSTANCE, so it is reachable
        // only as the static field.
        BottomSpacingToContent = Dp.constructor_impl((float) 12);
    }

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final float getContentPadding_D9Ej5fM() {
        return ContentPadding;
    }

    public final float getIconContainerSize_D9Ej5fM() {
        return IconContainerSize;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconSpacing_D9Ej5fM() {
        return IconSpacing;
    }

    public final float getMessageActionsSpacing_D9Ej5fM() {
        return MessageActionsSpacing;
    }

    public final float getActionSpacing_D9Ej5fM() {
        return ActionSpacing;
    }

    public final PaddingValues getActionPadding() {
        return ActionPadding;
    }
}
