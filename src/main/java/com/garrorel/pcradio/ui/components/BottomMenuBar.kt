/*
 * Draws a four-tab bottom navigation bar with Jetpack Compose. BottomMenuBar passes every argument
 * unchanged to BottomBar. BottomBar builds the fixed item list and stacks an optional brush tint,
 * an optional top border line and the item row inside one Box. It then hands each item spec to
 * BottomBarItem. Selection is not stored here: an item counts as selected only when the caller's
 * selected value equals its item, and clicks go back through onMenuClick, so the caller owns and
 * updates the state.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.promo.PromoAttentionIcon
import com.garrorel.pcradio.ui.theme.appChromeBackground
import com.garrorel.pcradio.ui.theme.appChromeIconColor
import com.garrorel.pcradio.ui.theme.forWindow

val BottomMenuBarBaseHeight = 48.dp

/**
 * Lays out the bar for the given selection, and reports the tapped item through onMenuClick
 * without changing any state itself.
 */
@Composable
fun BottomBar(
    selected: BottomMenuItem,
    onMenuClick: (BottomMenuItem) -> Unit,
    backgroundBrush: Brush,
    modifier: Modifier = Modifier,
    showBackgroundTint: Boolean = true,
    showChromeBackground: Boolean = true,
    showTopBorder: Boolean = true,
    itemModifier: (BottomMenuItem) -> Modifier = { Modifier },
    showMoreAttention: Boolean = false
) {
    val chromeBackground = MaterialTheme.colorScheme.appChromeBackground
    // A luminance under 0.5 counts as dark. A black background (0.0) is dark and a white one (1.0)
    // is light.
    val isDarkBackground = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // The border is the theme's outlineVariant at alpha 0.10 on dark backgrounds and 0.16 on light
    // ones.
    val topBorderColor = resolveBottomBarTopBorderColor(
        baseBorderColor = MaterialTheme.colorScheme.outlineVariant,
        isDarkBackground = isDarkBackground
    )

    // The order of this list is the order of the tabs from left to right. HOME has no onboarding
    // anchor. FAVORITES shows favorites_title as its label but gives screen readers a different
    // string.
    val items = listOf(
        BottomBarItemSpec(
            item = BottomMenuItem.HOME,
            iconResId = R.drawable.ui_icon_home_24,
            visibleLabelResId = R.string.bottom_nav_home_label,
            contentDescriptionResId = R.string.bottom_nav_home_label
        ),
        BottomBarItemSpec(
            item = BottomMenuItem.STATIONS,
            iconResId = R.drawable.ui_icon_signal_stream_24,
            visibleLabelResId = R.string.tab_all_stations,
            contentDescriptionResId = R.string.tab_all_stations,
            onboardingAnchorKey = OnboardingAnchorKey.BOTTOM_RADIO
        ),
        BottomBarItemSpec(
            item = BottomMenuItem.FAVORITES,
            iconResId = R.drawable.ui_icon_favorite_24,
            visibleLabelResId = R.string.favorites_title,
            contentDescriptionResId = R.string.bottom_nav_favorites_label,
            onboardingAnchorKey = OnboardingAnchorKey.BOTTOM_FAVORITES
        ),
        BottomBarItemSpec(
            item = BottomMenuItem.MORE,
            iconResId = R.drawable.ui_icon_menu_burger_24,
            visibleLabelResId = R.string.bottom_nav_more_label,
            contentDescriptionResId = R.string.bottom_nav_more_label,
            onboardingAnchorKey = OnboardingAnchorKey.BOTTOM_MORE
        )
    )

    // Box draws its children in declaration order. The tint and border are laid before the row.
    Box(modifier = modifier.fillMaxWidth()) {
        if (showBackgroundTint) {
            // matchParentSize makes the tint take the size the other children give the Box,
            // without adding to that size. Alpha 0.08 keeps the brush faint.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .alpha(0.08f)
                    .background(backgroundBrush)
            )
        }
        if (showTopBorder) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(BottomBarTokens.topBorderHeight)
                    .background(topBorderColor)
                    .align(Alignment.TopCenter)
            )
        }
        // The chrome background comes before both paddings, so it fills the full container height.
        // The outer padding and then the inner padding only inset the items.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(BottomBarTokens.containerHeight)
                .then(if (showChromeBackground) Modifier.background(chromeBackground) else Modifier)
                .padding(
                    start = BottomBarTokens.outerHorizontalPadding,
                    top = BottomBarTokens.outerTopPadding,
                    end = BottomBarTokens.outerHorizontalPadding,
                    bottom = BottomBarTokens.outerBottomPadding
                )
                .padding(BottomBarTokens.containerInnerPadding),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each item gets weight 1f, so the four items share the row width equally.
            items.forEach { spec ->
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // Only the MORE tab can show the attention marker, and only when
                    // showMoreAttention is true.
                    BottomBarItem(
                        spec = spec,
                        showAttention = showMoreAttention && spec.item == BottomMenuItem.MORE,
                        selected = selected == spec.item,
                        onClick = { onMenuClick(spec.item) },
                        modifier = itemModifier(spec.item)
                    )
                }
            }
        }
    }
}

/**
 * Draws one tab as an icon over a one-line label. It animates emphasis on selection and routes
 * touch, focus and TV remote input to the same onClick.
 */
@Composable
private fun BottomBarItem(
    spec: BottomBarItemSpec,
    showAttention: Boolean,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Unselected items fade to 0.72 alpha over 200 ms, and selected items fade to full alpha. The
    // same value dims both the icon and the label.
    val contentAlpha by animateFloatAsState(
        targetValue = if (selected) 1f else 0.72f,
        animationSpec = tween(durationMillis = 200),
        label = "bottom_bar_item_alpha"
    )
    // Fully transparent primary, so the item container stays invisible
    val activityContainerColor by animateColorAsState(
        targetValue = MaterialTheme.colorScheme.primary.copy(alpha = 0f),
        animationSpec = tween(durationMillis = 200),
        label = "bottom_bar_active_container_color"
    )
    // An unselected icon uses the app chrome icon color, while an unselected label uses
    // onSurfaceVariant. So the two can differ until the item is selected and both turn primary.
    val iconColor = if (selected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.appChromeIconColor
    }
    val labelColor = if (selected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    val visibleLabel = stringResource(spec.visibleLabelResId)
    // Items without an anchor key get an empty Modifier, so the chain below stays the same shape.
    val anchorModifier = spec.onboardingAnchorKey?.let { Modifier.onOnboardingAnchor(it) } ?: Modifier
    // clickable and focusable share this remembered source, so focus from either one updates
    // isFocused. isFocused drives the remote focus highlight.
    val focusSource = remember { MutableInteractionSource() }
    val isFocused by focusSource.collectIsFocusedAsState()
    val itemShape = RoundedCornerShape(18.dp)

    // The order matters. The anchor, test tag and semantics come before the caller's modifier. The
    // transparent background comes before the focus highlight, which is drawn in the same 18 dp
    // rounded shape. Input handling comes last. The test tag is the lowercased item name, e.g.
    // bottom_menu_favorites.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .sizeIn(minHeight = BottomBarTokens.touchTargetMinHeight)
            .then(anchorModifier)
            .testTag("bottom_menu_${spec.item.name.lowercase()}")
            .semantics {
                // The selected state and Role.Tab let accessibility services announce the item as
                // a tab and say whether it is chosen.
                this.selected = selected
                role = Role.Tab
            }
            .then(modifier)
            .background(activityContainerColor)
            .appTvRemoteFocusHighlight(isFocused, shape = itemShape)
            .appTvRemoteActivation(onClick = onClick)
            .clickable(
                interactionSource = focusSource,
                indication = ripple(
                    bounded = true,
                    radius = BottomBarTokens.rippleRadius
                ),
                onClick = onClick
            )
            .focusable(interactionSource = focusSource),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is wrapped so the promo attention marker can be shown when hasUpdates is true.
        PromoAttentionIcon(hasUpdates = showAttention) {
            Icon(
                painter = painterResource(id = spec.iconResId),
                contentDescription = stringResource(spec.contentDescriptionResId),
                modifier = Modifier
                    .size(BottomBarTokens.iconSize)
                    .alpha(contentAlpha),
                tint = iconColor
            )
        }
        // The label stays on one line and ends with an ellipsis when it is too narrow. Its alpha
        // comes from the same animated contentAlpha through the copied color. Selected labels are
        // SemiBold, and unselected labels are Medium.
        Text(
            text = visibleLabel,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = BottomBarTokens.labelTopSpacing),
            color = labelColor.copy(alpha = contentAlpha),
            textAlign = TextAlign.Center,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = 10.sp.forWindow(),
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                lineHeight = 12.sp.forWindow()
            )
        )
    }
}

/**
 * A public entry point that forwards each parameter to BottomBar with the same name and default.
 */
@Composable
fun BottomMenuBar(
    selected: BottomMenuItem,
    onMenuClick: (BottomMenuItem) -> Unit,
    backgroundBrush: Brush,
    modifier: Modifier = Modifier,
    showBackgroundTint: Boolean = true,
    showChromeBackground: Boolean = true,
    showTopBorder: Boolean = true,
    itemModifier: (BottomMenuItem) -> Modifier = { Modifier },
    showMoreAttention: Boolean = false
) {
    BottomBar(
        selected = selected,
        onMenuClick = onMenuClick,
        backgroundBrush = backgroundBrush,
        modifier = modifier,
        showBackgroundTint = showBackgroundTint,
        showChromeBackground = showChromeBackground,
        showTopBorder = showTopBorder,
        itemModifier = itemModifier,
        showMoreAttention = showMoreAttention
    )
}

/**
 * Keeps the base color's RGB and replaces only its alpha, so the theme outline hue is kept. It is
 * internal, so other code in the same module can call it directly.
 */
internal fun resolveBottomBarTopBorderColor(
    baseBorderColor: Color,
    isDarkBackground: Boolean
): Color = baseBorderColor.copy(alpha = if (isDarkBackground) 0.10f else 0.16f)
