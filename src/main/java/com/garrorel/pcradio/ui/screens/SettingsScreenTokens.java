/*
 * Collects the dimensions the settings screen lays out with: outer padding and tablet width caps,
 * section and navigation-row spacing, flag and badge sizes, the premium entry and the buffer
 * slider. About half are fixed dp here; the rest are copied once, in the static block, from the
 * shared spacing scale and from the icon, premium-entry and compact-slider token classes, so the
 * screen matches those components. Values are Dp or DpSize in raw float or long form, read through
 * getters on INSTANCE or the public fields.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpKt;

import com.garrorel.pcradio.ui.components.AppIconVisualTokens;
import com.garrorel.pcradio.ui.components.CompactSoundSliderTokens;
import com.garrorel.pcradio.ui.components.PremiumEntryTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class SettingsScreenTokens {

    public static final float ScreenPadding;
    public static final float ContentTopPadding;
    /**
     * The landscape cap is 80 dp wider than the portrait cap: 760 against 680 dp.
     */
    public static final float TabletLandscapeContentMaxWidth;
    public static final float TabletPortraitContentMaxWidth;
    public static final float SectionSpacing;
    public static final float TabsContentSpacing;
    public static final float SectionTitleSpacing;
    public static final float SectionSubtitleTopPadding;
    public static final float SectionDescriptionTopPadding;
    public static final float SectionTitleIconSize;
    public static final float SectionTitleIconSpacing;
    public static final float ExpandableSectionHeaderMinHeight;
    /**
     * Readable only through this public field, because the class defines no getter for it; the
     * same holds for the two NavigationDescription paddings below.
     */
    public static final float NavigationHeadlineMinHeight;
    public static final float NavigationTitleSupportingSpacing;
    public static final float InformationTitleSpacing;
    public static final float NavigationItemHorizontalPadding;
    public static final float NavigationItemVerticalPadding;
    public static final float LanguageBadgeSize;
    /**
     * A DpSize rather than a Dp, so width and height are packed into one long, which is why this
     * field and its getter use long.
     */
    public static final long CountryFlagSize;
    public static final float CountryFlagSpacing;
    public static final float NavigationLeadingIconSize;
    public static final float NavigationLeadingIconSlotSize;
    public static final float NavigationLeadingTextSpacing;
    public static final float NavigationTrailingSpacing;
    public static final float NavigationDescriptionHorizontalPadding;
    public static final float NavigationDescriptionVerticalPadding;
    /**
     * The premium-entry sizes are copies of PremiumEntryTokens values taken at class load. The
     * subtitle top padding takes that class's subtitle spacing under a different name.
     */
    public static final float PremiumEntryMinHeight;
    public static final float PremiumEntryIconBackdropSize;
    public static final float PremiumEntryIconSize;
    public static final float PremiumEntrySubtitleTopPadding;
    public static final float PremiumEntryDiscountBadgeHorizontalPadding;
    public static final float PremiumEntryDiscountBadgeVerticalPadding;
    public static final float BufferSliderTopPadding;
    /**
     * Taken from the compact sound slider's control height, so the buffer slider is the same
     * height as that component.
     */
    public static final float BufferSliderHeight;
    public static final float BufferValueSpacing;

    /**
     * Built before the static block assigns the fields, so the empty constructor must not read
     * them; getters return the assigned values once class initialization has finished.
     */
    public static final SettingsScreenTokens INSTANCE = new SettingsScreenTokens();

    public final float getScreenPadding_D9Ej5fM() {
        return ScreenPadding;
    }

    public final float getContentTopPadding_D9Ej5fM() {
        return ContentTopPadding;
    }

    public final float getTabletLandscapeContentMaxWidth_D9Ej5fM() {
        return TabletLandscapeContentMaxWidth;
    }

    public final float getTabletPortraitContentMaxWidth_D9Ej5fM() {
        return TabletPortraitContentMaxWidth;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getTabsContentSpacing_D9Ej5fM() {
        return TabsContentSpacing;
    }

    public final float getSectionTitleSpacing_D9Ej5fM() {
        return SectionTitleSpacing;
    }

    public final float getSectionSubtitleTopPadding_D9Ej5fM() {
        return SectionSubtitleTopPadding;
    }

    public final float getSectionDescriptionTopPadding_D9Ej5fM() {
        return SectionDescriptionTopPadding;
    }

    public final float getSectionTitleIconSize_D9Ej5fM() {
        return SectionTitleIconSize;
    }

    public final float getSectionTitleIconSpacing_D9Ej5fM() {
        return SectionTitleIconSpacing;
    }

    public final float getExpandableSectionHeaderMinHeight_D9Ej5fM() {
        return ExpandableSectionHeaderMinHeight;
    }

    public final float getNavigationTitleSupportingSpacing_D9Ej5fM() {
        return NavigationTitleSupportingSpacing;
    }

    public final float getInformationTitleSpacing_D9Ej5fM() {
        return InformationTitleSpacing;
    }

    public final float getNavigationItemHorizontalPadding_D9Ej5fM() {
        return NavigationItemHorizontalPadding;
    }

    public final float getNavigationItemVerticalPadding_D9Ej5fM() {
        return NavigationItemVerticalPadding;
    }

    public final float getLanguageBadgeSize_D9Ej5fM() {
        return LanguageBadgeSize;
    }

    public final long getCountryFlagSize_MYxV2XQ() {
        return CountryFlagSize;
    }

    public final float getCountryFlagSpacing_D9Ej5fM() {
        return CountryFlagSpacing;
    }

    public final float getNavigationLeadingIconSize_D9Ej5fM() {
        return NavigationLeadingIconSize;
    }

    public final float getNavigationLeadingIconSlotSize_D9Ej5fM() {
        return NavigationLeadingIconSlotSize;
    }

    public final float getNavigationLeadingTextSpacing_D9Ej5fM() {
        return NavigationLeadingTextSpacing;
    }

    public final float getNavigationTrailingSpacing_D9Ej5fM() {
        return NavigationTrailingSpacing;
    }

    public final float getPremiumEntryMinHeight_D9Ej5fM() {
        return PremiumEntryMinHeight;
    }

    public final float getPremiumEntryIconBackdropSize_D9Ej5fM() {
        return PremiumEntryIconBackdropSize;
    }

    public final float getPremiumEntryIconSize_D9Ej5fM() {
        return PremiumEntryIconSize;
    }

    public final float getPremiumEntrySubtitleTopPadding_D9Ej5fM() {
        return PremiumEntrySubtitleTopPadding;
    }

    public final float getPremiumEntryDiscountBadgeHorizontalPadding_D9Ej5fM() {
        return PremiumEntryDiscountBadgeHorizontalPadding;
    }

    public final float getPremiumEntryDiscountBadgeVerticalPadding_D9Ej5fM() {
        return PremiumEntryDiscountBadgeVerticalPadding;
    }

    public final float getBufferSliderTopPadding_D9Ej5fM() {
        return BufferSliderTopPadding;
    }

    public final float getBufferSliderHeight_D9Ej5fM() {
        return BufferSliderHeight;
    }

    public final float getBufferValueSpacing_D9Ej5fM() {
        return BufferValueSpacing;
    }

    static {
        // The sides use a fixed 16 dp, while the top padding comes from the shared tab spacing, so
        // the top edge can differ from the sides.
        ScreenPadding = Dp.constructor_impl((float) 16);
        ContentTopPadding = AppSpacingTokens.INSTANCE.getTabsTopPadding_D9Ej5fM();
        TabletLandscapeContentMaxWidth = Dp.constructor_impl((float) 760);
        TabletPortraitContentMaxWidth = Dp.constructor_impl((float) 680);
        SectionSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
        TabsContentSpacing = AppSpacingTokens.INSTANCE.getTabsContentSpacing_D9Ej5fM();
        // Title spacing and description top padding both read the shared content spacing, so they
        // are equal.
        SectionTitleSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        SectionSubtitleTopPadding = AppSpacingTokens.INSTANCE.getDetail_D9Ej5fM();
        SectionDescriptionTopPadding = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        SectionTitleIconSize = Dp.constructor_impl((float) 20);
        SectionTitleIconSpacing = Dp.constructor_impl((float) 8);
        // 48 dp minimum height for expandable headers, twice the 24 dp minimum of the navigation
        // headline below.
        ExpandableSectionHeaderMinHeight = Dp.constructor_impl((float) 48);
        NavigationHeadlineMinHeight = Dp.constructor_impl((float) 24);
        // The navigation title-to-supporting gap and the information title gap both read the
        // shared element spacing.
        NavigationTitleSupportingSpacing = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
        InformationTitleSpacing = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
        // The same 16 by 14 dp as the description paddings set further down, kept in separate
        // fields so either pair can change alone.
        NavigationItemHorizontalPadding = Dp.constructor_impl((float) 16);
        NavigationItemVerticalPadding = Dp.constructor_impl((float) 14);
        LanguageBadgeSize = Dp.constructor_impl((float) 28);
        // Width first, then height: 18 by 12 dp, a 3:2 width-to-height ratio.
        CountryFlagSize = DpKt.DpSize_YgX7TsA(Dp.constructor_impl((float) 18), Dp.constructor_impl((float) 12));
        CountryFlagSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        // Follows the shared row icon size, as RootMoreSheetTokens' quick-action icon does, so
        // changing that one value moves both.
        NavigationLeadingIconSize = AppIconVisualTokens.INSTANCE.getRow_D9Ej5fM();
        // Fixed at 24 dp whatever the shared row icon size is, so the slot width stays put when
        // the icon size changes.
        NavigationLeadingIconSlotSize = Dp.constructor_impl((float) 24);
        // With the 24 dp slot, this 16 dp gap puts the text 40 dp from the slot's start when the
        // two sit side by side.
        NavigationLeadingTextSpacing = Dp.constructor_impl((float) 16);
        NavigationTrailingSpacing = Dp.constructor_impl((float) 12);
        NavigationDescriptionHorizontalPadding = Dp.constructor_impl((float) 16);
        NavigationDescriptionVerticalPadding = Dp.constructor_impl((float) 14);
        // Reading PremiumEntryTokens.INSTANCE here starts that class's initialization at this
        // point if it has not already run.
        PremiumEntryMinHeight = PremiumEntryTokens.INSTANCE.getMinHeight_D9Ej5fM();
        PremiumEntryIconBackdropSize = PremiumEntryTokens.INSTANCE.getIconBackdropSize_D9Ej5fM();
        PremiumEntryIconSize = PremiumEntryTokens.INSTANCE.getIconSize_D9Ej5fM();
        PremiumEntrySubtitleTopPadding = PremiumEntryTokens.INSTANCE.getSubtitleSpacing_D9Ej5fM();
        // The discount badge padding, 9 dp horizontal and 2 dp vertical, is fixed here rather than
        // read from PremiumEntryTokens.
        PremiumEntryDiscountBadgeHorizontalPadding = Dp.constructor_impl((float) 9);
        PremiumEntryDiscountBadgeVerticalPadding = Dp.constructor_impl((float) 2);
        // The slider's top padding and the spacing beside the buffer value both read the shared
        // content spacing, so they are equal.
        BufferSliderTopPadding = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        BufferSliderHeight = CompactSoundSliderTokens.INSTANCE.getControlHeight_D9Ej5fM();
        BufferValueSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
    }
}
