/*
 * Dp sizes for the equalizer screen: screen padding, the vertical bar section, the preset selector
 * and sheet, control cards, and horizontal bars with their labels. Spacings, the action icon size
 * and the horizontal bar height are copied from AppSpacingTokens, AppIconVisualTokens and
 * CompactSoundSliderTokens when this class initializes, so those classes initialize first; the
 * rest are fixed numbers. Each getter on INSTANCE returns its like-named static field unchanged.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.components.AppIconVisualTokens;
import com.garrorel.pcradio.ui.components.CompactSoundSliderTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

/**
 * Локальные размеры экрана эквалайзера.
 */
public final class EqualizerScreenTokens {

    /**
     * Singleton for getter access; its constructor sets nothing, so creating it before the static
     * sizes below are assigned has no effect on their values.
     */
    public static final EqualizerScreenTokens INSTANCE = new EqualizerScreenTokens();

    public static final float ScreenHorizontalPadding = Dp.constructor_impl(16);
    /**
     * The same shared tab top padding that AllStationsTabsTokens uses for its top paddings.
     */
    public static final float ScreenTopPadding = AppSpacingTokens.INSTANCE.getTabsTopPadding_D9Ej5fM();
    public static final float TabsContentSpacing = AppSpacingTokens.INSTANCE.getTabsContentSpacing_D9Ej5fM();
    /**
     * Reads the same getter as TabsContentSpacing, so both fields hold one value; to make them
     * differ, replace one initializer rather than the shared token.
     */
    public static final float EqualizerTabContentSpacing = AppSpacingTokens.INSTANCE.getTabsContentSpacing_D9Ej5fM();
    public static final float SectionSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    public static final float BlockCornerRadius = Dp.constructor_impl(14);

    public static final float VolumeIconButtonSize = Dp.constructor_impl(24);
    /**
     * A 21 dp icon in a 24 dp button leaves 3 dp in total, or 1.5 dp per side if the icon is
     * centered.
     */
    public static final float VolumeIconSize = Dp.constructor_impl(21);

    public static final float PresetSelectorPaddingHorizontal = Dp.constructor_impl(16);
    public static final float PresetSelectorPaddingVertical = Dp.constructor_impl(10);

    public static final float BarSectionPaddingHorizontal = Dp.constructor_impl(16);
    public static final float BarSectionPaddingVertical = Dp.constructor_impl(18);
    /**
     * At 300 dp the section exceeds BarMinHeight (240 dp) by 60 dp; taking 18 dp vertical padding
     * off both sides still leaves 264 dp, above that minimum.
     */
    public static final float BarSectionHeight = Dp.constructor_impl(300);
    public static final float BarWidth = Dp.constructor_impl(44);
    /**
     * The narrow bar width of 28 dp is 16 dp less than the regular 44 dp BarWidth.
     */
    public static final float BarCompactWidth = Dp.constructor_impl(28);
    public static final float BarMinHeight = Dp.constructor_impl(240);
    /**
     * Top and bottom bar paddings are equal at 14 dp, 28 dp together.
     */
    public static final float BarTopPadding = Dp.constructor_impl(14);
    public static final float BarBottomPadding = Dp.constructor_impl(14);
    /**
     * The 52 dp touch area is 8 dp wider than the 44 dp bar, reaching 4 dp past each edge if
     * centered on it.
     */
    public static final float BarHandleTouchSize = Dp.constructor_impl(52);

    public static final float ActionButtonSize = Dp.constructor_impl(48);
    /**
     * Taken from the shared menu icon size rather than a local number, so action icons follow that
     * token.
     */
    public static final float ActionIconSize = AppIconVisualTokens.INSTANCE.getMenu_D9Ej5fM();
    public static final float PresetDividerHeight = Dp.constructor_impl(32);

    public static final float ControlCardPadding = Dp.constructor_impl(12);
    public static final float ControlCardVerticalPadding = Dp.constructor_impl(8);
    public static final float ControlContentSpacing = Dp.constructor_impl(8);
    public static final float ControlSwitchHeight = Dp.constructor_impl(26);
    public static final float InfoTitleSpacing = Dp.constructor_impl(4);
    public static final float SliderValueSpacing = Dp.constructor_impl(8);

    /**
     * Uses the compact slider's touch-target height rather than its control height, so each
     * horizontal bar row is as tall as a touchable slider.
     */
    public static final float HorizontalBarHeight = CompactSoundSliderTokens.INSTANCE.getTouchTargetHeight_D9Ej5fM();
    public static final float HorizontalBarRowSpacing = Dp.constructor_impl(8);
    public static final float DbLabelsBottomPadding = Dp.constructor_impl(6);
    public static final float FrequencyLabelsTopPadding = Dp.constructor_impl(6);
    /**
     * 48 dp per frequency label, the same as ActionButtonSize.
     */
    public static final float FrequencyLabelWidth = Dp.constructor_impl(48);
    public static final float BottomSpacer = Dp.constructor_impl(24);

    /**
     * Upper bound of 520 dp for the preset sheet's height.
     */
    public static final float PresetSheetMaxHeight = Dp.constructor_impl(520);

    /**
     * The getters from here on are plain reads of the static fields above, with no clamping or
     * conversion.
     */
    public float getActionButtonSize_D9Ej5fM() {
        return ActionButtonSize;
    }

    public float getActionIconSize_D9Ej5fM() {
        return ActionIconSize;
    }

    public float getBarBottomPadding_D9Ej5fM() {
        return BarBottomPadding;
    }

    public float getBarCompactWidth_D9Ej5fM() {
        return BarCompactWidth;
    }

    public float getBarHandleTouchSize_D9Ej5fM() {
        return BarHandleTouchSize;
    }

    public float getBarMinHeight_D9Ej5fM() {
        return BarMinHeight;
    }

    public float getBarSectionHeight_D9Ej5fM() {
        return BarSectionHeight;
    }

    public float getBarSectionPaddingHorizontal_D9Ej5fM() {
        return BarSectionPaddingHorizontal;
    }

    public float getBarSectionPaddingVertical_D9Ej5fM() {
        return BarSectionPaddingVertical;
    }

    public float getBarTopPadding_D9Ej5fM() {
        return BarTopPadding;
    }

    public float getBlockCornerRadius_D9Ej5fM() {
        return BlockCornerRadius;
    }

    public float getBottomSpacer_D9Ej5fM() {
        return BottomSpacer;
    }

    public float getControlCardPadding_D9Ej5fM() {
        return ControlCardPadding;
    }

    public float getControlCardVerticalPadding_D9Ej5fM() {
        return ControlCardVerticalPadding;
    }

    public float getControlContentSpacing_D9Ej5fM() {
        return ControlContentSpacing;
    }

    public float getControlSwitchHeight_D9Ej5fM() {
        return ControlSwitchHeight;
    }

    public float getDbLabelsBottomPadding_D9Ej5fM() {
        return DbLabelsBottomPadding;
    }

    public float getEqualizerTabContentSpacing_D9Ej5fM() {
        return EqualizerTabContentSpacing;
    }

    public float getFrequencyLabelWidth_D9Ej5fM() {
        return FrequencyLabelWidth;
    }

    public float getFrequencyLabelsTopPadding_D9Ej5fM() {
        return FrequencyLabelsTopPadding;
    }

    public float getHorizontalBarHeight_D9Ej5fM() {
        return HorizontalBarHeight;
    }

    public float getHorizontalBarRowSpacing_D9Ej5fM() {
        return HorizontalBarRowSpacing;
    }

    public float getInfoTitleSpacing_D9Ej5fM() {
        return InfoTitleSpacing;
    }

    public float getPresetDividerHeight_D9Ej5fM() {
        return PresetDividerHeight;
    }

    public float getPresetSelectorPaddingHorizontal_D9Ej5fM() {
        return PresetSelectorPaddingHorizontal;
    }

    public float getPresetSelectorPaddingVertical_D9Ej5fM() {
        return PresetSelectorPaddingVertical;
    }

    public float getPresetSheetMaxHeight_D9Ej5fM() {
        return PresetSheetMaxHeight;
    }

    public float getScreenHorizontalPadding_D9Ej5fM() {
        return ScreenHorizontalPadding;
    }

    public float getScreenTopPadding_D9Ej5fM() {
        return ScreenTopPadding;
    }

    public float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public float getSliderValueSpacing_D9Ej5fM() {
        return SliderValueSpacing;
    }

    public float getTabsContentSpacing_D9Ej5fM() {
        return TabsContentSpacing;
    }

    public float getVolumeIconButtonSize_D9Ej5fM() {
        return VolumeIconButtonSize;
    }

    public float getVolumeIconSize_D9Ej5fM() {
        return VolumeIconSize;
    }
}
