package com.garrorel.pcradio.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.StationTypographyTokens

// Lays out one station row: logo, title, subtitle and the favorite and more actions, and wires
// up focus, key and press handling.
@Composable
fun StationListItem(
    title: String,
    subtitle: String,
    logoUrl: String?,
    isSelected: Boolean,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onFavoriteClick: (() -> Unit)?,
    onMoreClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    moreActionModifier: Modifier = Modifier,
    showFavoriteAction: Boolean = true,
    animatePress: Boolean = true,
    animateColors: Boolean = true,
    deferLogoLoading: Boolean = false,
) {
    val itemColors = resolveStationListItemColors(isSelected)
    val configuration = LocalConfiguration.current
    // Metrics are recomputed only when the screen size changes, such as on rotation.
    val itemMetrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveStationListItemMetrics(configuration.screenWidthDp, configuration.screenHeightDp)
    }
    // Checked once per URL rather than on every recomposition.
    val hasLoadedLogo = remember(logoUrl) { hasLoadedStationLogo(logoUrl) }
    // Keyed on `logoUrl`, so a new URL resets the latch. A null or blank URL starts latched, so
    // there is nothing to defer.
    var hasStartedLogoLoad by remember(logoUrl) {
        mutableStateOf(logoUrl.isNullOrBlank())
    }
    // Deferral applies only until loading has started. A logo already loaded, or already started
    // for this URL, is never held back again, even if `deferLogoLoading` turns true later.
    val effectiveDeferLogoLoading = deferLogoLoading && !hasLoadedLogo && !hasStartedLogoLoad
    // Once deferral is off, this latches `hasStartedLogoLoad` for the current URL. Later deferral
    // requests, for example while scrolling, then cannot pause a logo that is already loading.
    LaunchedEffect(logoUrl, effectiveDeferLogoLoading) {
        if (!effectiveDeferLogoLoading && !logoUrl.isNullOrBlank()) {
            hasStartedLogoLoad = true
        }
    }
    // One source is shared by press tracking, the clickable and the focusable, so the press
    // animation reacts to the same interactions that trigger `onClick`.
    val interactionSource = remember { MutableInteractionSource() }
    // With `animatePress` off, no press is tracked, the scale stays 1f and the pressed color is
    // transparent.
    val isPressed = if (animatePress) {
        rememberAppTransientPressed(interactionSource, isSelected)
    } else {
        false
    }
    // A press shrinks the content to 97.8% over 140 ms. For example, a 360dp-wide row loses about
    // 8dp of width.
    val rowScale = if (animatePress) {
        animateFloatAsState(
            targetValue = if (isPressed) 0.978f else 1f,
            animationSpec = tween(140),
            label = "stationListItemScale",
        ).value
    } else {
        1f
    }
    val rowColor = if (animatePress) {
        rememberAppPressedContainerColor(pressed = isPressed)
    } else {
        Color.Transparent
    }
    // With `animateColors` off, color changes on selection apply at once instead of fading over
    // 180 ms.
    val titleColor = if (animateColors) {
        animateColorAsState(
            targetValue = itemColors.title,
            animationSpec = tween(180),
            label = "stationListItemTitle",
        ).value
    } else {
        itemColors.title
    }
    val activeContainerColor = if (animateColors) {
        animateColorAsState(
            targetValue = itemColors.activeContainer,
            animationSpec = tween(180),
            label = "stationListItemActiveContainer",
        ).value
    } else {
        itemColors.activeContainer
    }
    val activeBorderColor = if (animateColors) {
        animateColorAsState(
            targetValue = itemColors.activeBorder,
            animationSpec = tween(180),
            label = "stationListItemActiveBorder",
        ).value
    } else {
        itemColors.activeBorder
    }
    val rowShape = StationListItemTokens.rowShape
    val favoriteFocusRequester = remember { FocusRequester() }
    val moreFocusRequester = remember { FocusRequester() }
    val contentFocusRequester = remember { FocusRequester() }
    // These are passed as state holders rather than values, so the row's D-pad handler reads and
    // updates current focus at key time, not the values from the last composition.
    val favoriteActionFocusedState = remember { mutableStateOf(false) }
    val moreActionFocusedState = remember { mutableStateOf(false) }
    val contentFocusedState = remember { mutableStateOf(false) }
    var contentFocused by contentFocusedState
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Order matters. The clip comes before both backgrounds so they follow `rowShape`, and the
    // pressed color is painted over the active container. Because scale comes after the
    // backgrounds and border, only the inner content shrinks while the row outline stays full
    // size. The preview key handler sees D-pad keys before the click and focus modifiers.
    Box(
        modifier = modifier
            .appTvInitialContentFocus()
            .padding(
                horizontal = itemMetrics.horizontalPadding,
                vertical = itemMetrics.verticalPadding,
            )
            .fillMaxWidth()
            .clip(rowShape)
            .background(activeContainerColor)
            .background(rowColor)
            .appTvRemoteFocusHighlight(
                isFocused = contentFocused,
                shape = rowShape,
                focusBorderWidth = StationListItemTokens.focusBorderWidth,
            )
            .then(
                if (isSelected && (!contentFocused || !useTvRemoteFocusVisuals)) {
                    // A selected row keeps its border except when it is focused and TV remote
                    // visuals are in use. In that case the focus highlight replaces it, so the row
                    // never shows two outlines.
                    Modifier.border(
                        width = StationListItemTokens.activeBorderWidth,
                        color = activeBorderColor,
                        shape = rowShape,
                    )
                } else {
                    Modifier
                },
            )
            .scale(rowScale)
            .focusRequester(contentFocusRequester)
            .onFocusChanged { contentFocused = it.isFocused }
            .onPreviewKeyEvent { event ->
                handleStationRowDpad(
                    showFavoriteAction,
                    onFavoriteClick,
                    favoriteFocusRequester,
                    moreFocusRequester,
                    contentFocusRequester,
                    contentFocusedState,
                    favoriteActionFocusedState,
                    moreActionFocusedState,
                    event,
                )
            }
            .appTvRemoteActivation(onClick = onClick)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = onClick,
                onLongClick = onLongClick,
            )
            .focusable(interactionSource = interactionSource),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = itemMetrics.contentStartPadding,
                        top = itemMetrics.contentVerticalPadding,
                        end = itemMetrics.contentEndPadding,
                        bottom = itemMetrics.contentVerticalPadding,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A fixed-size box keeps the text position stable while the logo is deferred or
                // still loading.
                Box(
                    modifier = Modifier.size(itemMetrics.squareLogoSize),
                    contentAlignment = Alignment.Center,
                ) {
                    StationListLogoTile(
                        title = title,
                        logoUrl = logoUrl,
                        size = itemMetrics.squareLogoSize,
                        modifier = Modifier
                            .matchParentSize()
                            .padding(StationListItemTokens.logoInnerPadding),
                        deferLoading = effectiveDeferLogoLoading,
                    )
                }
                Spacer(
                    modifier = Modifier.width(itemMetrics.logoToTextSpacing),
                )
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text(
                        text = title,
                        style = StationTypographyTokens.listTitleStyle(
                            base = MaterialTheme.typography.bodyLarge,
                            fontSize = itemMetrics.titleFontSize,
                            lineHeight = itemMetrics.titleLineHeight,
                            isSelected = isSelected,
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        autoSize = StationTypographyTokens.titleAutoSize(
                            fontSize = itemMetrics.titleFontSize,
                        ),
                        color = titleColor,
                    )

                    // For a blank subtitle, both the spacer and the text are skipped, so the title
                    // centers alone within the row height.
                    if (subtitle.isNotBlank()) {
                        Spacer(
                            modifier = Modifier.height(StationListItemTokens.titleSubtitleSpacing),
                        )
                        Text(
                            text = subtitle,
                            style = MaterialTheme.typography.bodySmall.copy(
                                fontSize = itemMetrics.subtitleFontSize,
                                lineHeight = itemMetrics.subtitleLineHeight,
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            color = itemColors.subtitle,
                        )
                    }
                }
                Spacer(
                    modifier = Modifier.width(itemMetrics.textToActionsSpacing),
                )
                // The button appears only when it is both enabled and has a handler. A null
                // handler hides it even if `showFavoriteAction` is true.
                if (showFavoriteAction && onFavoriteClick != null) {
                    AppIconActionButton(
                        onClick = onFavoriteClick,
                        modifier = Modifier
                            .size(itemMetrics.actionSize)
                            .focusRequester(favoriteFocusRequester)
                            .onFocusChanged { favoriteActionFocusedState.value = it.isFocused }
                            .testTag("station_card_favorite_action"),
                        size = itemMetrics.actionSize,
                        shape = AppInteractionTokens.compactActionShape,
                        animatePress = false,
                    ) {
                        Icon(
                            imageVector = if (isFavorite) Icons.Filled.Favorite
                            else Icons.Outlined.FavoriteBorder,
                            contentDescription = null,
                            tint = if (isFavorite) itemColors.favoriteActive
                            else itemColors.favoriteInactive,
                        )
                    }
                    Spacer(
                        modifier = Modifier.width(itemMetrics.actionSpacing),
                    )
                }
                AppIconActionButton(
                    onClick = onMoreClick,
                    modifier = Modifier
                        .size(itemMetrics.actionSize)
                        .focusRequester(moreFocusRequester)
                        .onFocusChanged { moreActionFocusedState.value = it.isFocused }
                        .onPreviewKeyEvent { event ->
                            // Left from the more action goes to the favorite action, or back to the row.
                            if (event.type != KeyEventType.KeyDown || event.key != Key.DirectionLeft) {
                                // Key-up events and other keys pass through, so the button's own
                                // activation and other handlers still receive them.
                                return@onPreviewKeyEvent false
                            }
                            // This must match the condition that shows the favorite button.
                            // Otherwise focus would be requested from a requester that is not
                            // attached to any node.
                            if (showFavoriteAction && onFavoriteClick != null) {
                                favoriteFocusRequester.requestFocus()
                            } else {
                                contentFocusRequester.requestFocus()
                            }
                            // Consuming the event stops the default focus search from also moving
                            // focus.
                            true
                        }
                        .testTag("station_card_more_action")
                        .then(moreActionModifier),
                    size = itemMetrics.actionSize,
                    shape = AppInteractionTokens.compactActionShape,
                    animatePress = false,
                ) {
                    Icon(
                        imageVector = Icons.Filled.MoreVert,
                        contentDescription = null,
                        tint = itemColors.more,
                    )
                }
            }
            // The divider is made transparent rather than removed when selected. It keeps its
            // 0.5dp of height, so selecting a row does not shift the rows below it.
            HorizontalDivider(
                modifier = Modifier
                    .padding(start = StationListItemTokens.dividerStartPadding),
                thickness = 0.5.dp,
                color = if (isSelected) Color.Transparent else itemColors.divider,
            )
        }
    }
}
