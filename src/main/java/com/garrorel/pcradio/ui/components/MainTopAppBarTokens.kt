/*
 * Sets sizes and paddings for the main top app bar, and several values are derived from others in
 * the same object. Kotlin initializes these properties from top to bottom, so each derived value
 * must come after its inputs. The start paddings subtract half the gap between the 48 dp touch
 * target and its icon from the screen padding, so the icon edge lines up with the content edge.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Top app bar sizes. */
object MainTopAppBarTokens {
    /** Depends on the avatar size, so resizing the avatar also shifts AccountStartPadding. */
    val accountIconSize = AccountEntryAvatarTokens.size
    /**
     * The 48 dp button size feeds the row height and all three start paddings.
     */
    val actionButtonSize = 48.dp
    val activeIndicatorBorderWidth = 1.dp
    val activeIndicatorOffsetX = 2.dp
    val activeIndicatorOffsetY = (-1).dp
    val activeIndicatorSize = 7.dp
    val backTitleSpacing = 0.dp
    /**
     * This is a fixed color literal, so it does not follow the theme.
     */
    val disableAdsActionAccentColor = Color(0xFFFFA23A)
    val disableAdsActionContentSpacing = 6.dp
    val disableAdsActionHeight = 34.dp
    val disableAdsActionHorizontalPadding = 6.dp
    val fullBleedActionIconSize = 20.dp
    /**
     * The 24 dp navigation icon sets the back navigation start padding.
     */
    val navigationIconSize = 24.dp
    val overflowActionIconSize = 19.dp
    val quickActionIconSize = 22.dp
    /** The placeholder uses the quick action icon size (22 dp), not the avatar size. */
    val accountPlaceholderIconSize = quickActionIconSize
    val titleHiddenMaxWidth = 36.dp
    val titleLetterSpacing = 0.sp
    /**
     * Both clearances come from AppSpacingTokens and feed topRowHeight.
     */
    val topRowBottomClearance = AppSpacingTokens.element
    val topRowTopClearance = AppSpacingTokens.content
    /** Row height is the 48 dp button plus the top and bottom clearances. */
    val topRowHeight = (actionButtonSize + topRowTopClearance) + topRowBottomClearance
    /**
     * ActionButtonSize and the icon sizes are set by initializers above, before this block. A value
     * that is read here before it is assigned would be 0.
     */
    val visibleContentPadding = AppSpacingTokens.screenHorizontalPadding
    /**
     * This reads AccountEntryAvatarTokens.size directly instead of accountIconSize. Both hold the
     * same value, so the avatar edge sits on the screen padding.
     */
    val accountStartPadding = visibleContentPadding - (((actionButtonSize - AccountEntryAvatarTokens.size) / 2))
    /**
     * Paddings are shifted by half the gap between the touch target and the icon so icons line up
     * with the content edge (48 − 24) / 2 = 12, so this is screen padding minus 12 dp. It is
     * negative when the screen padding is below 12 dp.
     */
    val backNavigationStartPadding = visibleContentPadding - (((actionButtonSize - navigationIconSize) / 2))
    /** (48 − 22) / 2 = 13, so quick actions start at screen padding minus 13 dp. */
    val horizontalContentPadding = visibleContentPadding - (((actionButtonSize - quickActionIconSize) / 2))
}
