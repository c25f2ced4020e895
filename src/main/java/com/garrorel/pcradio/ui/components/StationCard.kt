package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor
import kotlinx.coroutines.launch

/**
 * One station row with a logo, title and optional description, plus favorite and "more" actions. A
 * long press on the row and the "more" action both open the station action sheet, so the row's own
 * long press never calls onLongClick directly; that callback is only handed on to the sheet.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FastStationCard(
    station: StationUi,
    onClick: () -> Unit,
    onAddToFavorite: () -> Unit,
    isFavorite: Boolean,
    onRemoveFromFavorite: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    isCurrent: Boolean = false,
    isPlaying: Boolean = false,
    onPlay: (() -> Unit)? = null,
    onSecondary: (() -> Unit)? = null,
    isSelected: Boolean = false,
    onSelect: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    moreModifier: Modifier = Modifier,
    isActive: Boolean = false,
    deferLogoLoading: Boolean = false
) {
    val configuration = LocalConfiguration.current
    // Keyed on screen width and height, so the metrics are recomputed only when the screen size
    // changes.
    val stationListMetrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveStationListItemMetrics(
            screenWidthDp = configuration.screenWidthDp,
            screenHeightDp = configuration.screenHeightDp
        )
    }
    val stationListColors = resolveStationListItemColors(isActive)
    // Checked once per URL; a logo that loads later does not flip this value until logoUrl
    // changes.
    val hasLoadedLogo = remember(station.logoUrl) { hasLoadedStationLogo(station.logoUrl) }
    // Starts as true for a null or blank URL, so a missing logo is never deferred. The state
    // resets whenever logoUrl changes.
    val hasStartedLogoLoad = remember(station.logoUrl) { mutableStateOf(station.logoUrl.isNullOrBlank()) }
    // These flags mirror onFocusChanged. They drive the focus highlights and are passed to
    // handleStationRowDpad for D-pad moves between the row and its two actions.
    val cardFocused = remember { mutableStateOf(false) }
    val favoriteFocused = remember { mutableStateOf(false) }
    val moreFocused = remember { mutableStateOf(false) }
    val cardFocusRequester = remember { FocusRequester() }
    val favoriteFocusRequester = remember { FocusRequester() }
    val moreFocusRequester = remember { FocusRequester() }
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Deferral holds only while the caller asks for it, the logo is not already loaded and no load
    // has started. Once hasStartedLogoLoad turns true it stays true for this URL, so a later
    // deferLogoLoading = true cannot hide a logo again.
    val shouldDeferLogoLoading = deferLogoLoading && !hasLoadedLogo && !hasStartedLogoLoad.value

    // Once loading is no longer deferred, remember that the logo load has started.
    LaunchedEffect(station.logoUrl, shouldDeferLogoLoading) {
        if (!shouldDeferLogoLoading) {
            val logoUrl = station.logoUrl
            if (!logoUrl.isNullOrBlank()) {
                hasStartedLogoLoad.value = true
            }
        }
    }
    // Shared by combinedClickable and focusable, so click and focus interactions are reported
    // through one source; indication is null, so no ripple is drawn.
    val interaction = remember { MutableInteractionSource() }

    val showSheet = remember { mutableStateOf(false) }
    val context = androidx.compose.ui.platform.LocalContext.current
    val appContext = context.applicationContext
    // Null when the application is not a PCRadioApp; the rewarded call is then skipped.
    val pcApp = appContext as? PCRadioApp
    val scope = rememberCoroutineScope()

    Box {
        // Padding comes before clip so the outer spacing stays outside the rounded shape. Clip
        // comes before background so the fill follows rowShape.
        Column(
            modifier = modifier
                .appTvInitialContentFocus()
                .padding(
                    horizontal = stationListMetrics.horizontalPadding,
                    vertical = stationListMetrics.verticalPadding
                )
                .fillMaxWidth()
                .clip(StationListItemTokens.rowShape)
                .background(color = stationListColors.activeContainer)
                .appTvRemoteFocusHighlight(
                    focused = cardFocused.value,
                    shape = StationListItemTokens.rowShape,
                    borderWidth = StationListItemTokens.focusBorderWidth
                )
                .then(
                    if (isActive && !(cardFocused.value && shouldUseTvRemoteFocusVisuals)) {
                        // Drawn only when the row is active and the TV focus highlight is not
                        // showing, so the two outlines never stack.
                        Modifier.border(
                            width = StationListItemTokens.activeBorderWidth,
                            color = stationListColors.activeBorder,
                            shape = StationListItemTokens.rowShape
                        )
                    } else {
                        Modifier
                    }
                )
                .focusRequester(cardFocusRequester)
                .onFocusChanged { cardFocused.value = it.isFocused }
                .onPreviewKeyEvent { keyEvent ->
                    handleStationRowDpad(
                        favoriteFocusRequester,
                        moreFocusRequester,
                        cardFocusRequester,
                        cardFocused,
                        favoriteFocused,
                        moreFocused,
                        keyEvent
                    )
                }
                .combinedClickable(
                    interactionSource = interaction,
                    indication = null,
                    onLongClick = { showSheet.value = true },
                    onClick = onClick
                )
                .focusable(interactionSource = interaction),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = stationListMetrics.contentStartPadding,
                        top = stationListMetrics.contentVerticalPadding,
                        end = stationListMetrics.contentEndPadding,
                        bottom = stationListMetrics.contentVerticalPadding
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                        // The inner padding is applied inside the fixed size, so the drawn logo is
                        // smaller than squareLogoSize by logoInnerPadding on each side.
                        FastStationListLogoTile(
                            name = station.name,
                            logoUrl = station.logoUrl,
                            deferLogoLoading = shouldDeferLogoLoading,
                            size = stationListMetrics.squareLogoSize,
                            modifier = Modifier
                                .size(stationListMetrics.squareLogoSize)
                                .padding(StationListItemTokens.logoInnerPadding)
                        )
                        Spacer(Modifier.width(stationListMetrics.logoToTextSpacing))

                        // Weight 1 gives the text whatever width the fixed-size actions leave, so
                        // long names ellipsize instead of pushing the actions out.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = station.name,
                                color = stationListColors.title,
                                style = StationTypographyTokens.listTitleStyle(
                                    baseStyle = MaterialTheme.typography.bodyLarge,
                                    fontSize = stationListMetrics.titleFontSize,
                                    lineHeight = stationListMetrics.titleLineHeight,
                                    emphasized = isActive
                                ),
                                autoSize = StationTypographyTokens.titleAutoSize(stationListMetrics.titleFontSize),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )

                    // With a blank description, both the spacer and the subtitle are left out, and
                    // the title is centered alone.
                    if (station.description.isNotBlank()) {
                        Spacer(Modifier.height(StationListItemTokens.titleSubtitleSpacing))
                        Text(
                            text = station.description,
                            color = stationListColors.subtitle,
                            style = MaterialTheme.typography.bodySmall.copy(
                                fontSize = stationListMetrics.subtitleFontSize,
                                lineHeight = stationListMetrics.subtitleLineHeight
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                Spacer(Modifier.width(stationListMetrics.textToActionsSpacing))

                // The toggle is chosen from isFavorite as of this composition. The D-pad
                // activation and the click both use this same handler.
                val onFavoriteClick = {
                    if (isFavorite) onRemoveFromFavorite() else onAddToFavorite()
                }
                Box(
                    modifier = Modifier
                        .size(stationListMetrics.actionSize)
                        .focusRequester(favoriteFocusRequester)
                        .onFocusChanged { favoriteFocused.value = it.isFocused }
                        .testTag("station_card_favorite_action")
                        .clip(AppInteractionTokens.compactActionShape)
                        .appTvRemoteFocusHighlight(
                            focused = favoriteFocused.value,
                            shape = AppInteractionTokens.compactActionShape
                        )
                        .appTvRemoteActivation(onFavoriteClick)
                        .clickable(
                            interactionSource = null,
                            indication = null,
                            onClick = onFavoriteClick
                        )
                        .focusable(),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(resolveFavoriteIconRes(isFavorite)),
                        contentDescription = stringResource(
                            if (isFavorite) R.string.remove_from_favorites_cd else R.string.add_to_favorites_cd
                        ),
                        modifier = Modifier
                            .size(StationListItemTokens.favoriteActionIconSize)
                            .offset(x = StationListItemTokens.actionIconVisualEndOffset),
                        tint = if (isFavorite) MaterialTheme.colorScheme.appFavoriteIconColor else stationListColors.favoriteInactive
                    )
                }
                Spacer(Modifier.width(stationListMetrics.actionSpacing))

                Box(
                    modifier = Modifier
                        .size(stationListMetrics.actionSize)
                        .focusRequester(moreFocusRequester)
                        .onFocusChanged { moreFocused.value = it.isFocused }
                        .onPreviewKeyEvent { keyEvent ->
                            if (
                                keyEvent.type == KeyEventType.KeyDown &&
                                keyEvent.key == Key.DirectionLeft
                            ) {
                                // Only KeyDown of Left is consumed here, moving focus to the
                                // favorite action; the KeyUp and every other key return false and
                                // keep propagating.
                                favoriteFocusRequester.requestFocus()
                                true
                            } else {
                                false
                            }
                        }
                        .testTag("station_card_more_action")
                        .then(moreModifier)
                        .clip(AppInteractionTokens.compactActionShape)
                        .appTvRemoteFocusHighlight(
                            focused = moreFocused.value,
                            shape = AppInteractionTokens.compactActionShape
                        )
                        .appTvRemoteActivation({ showSheet.value = true })
                        .clickable(
                            interactionSource = null,
                            indication = null,
                            onClick = { showSheet.value = true }
                        )
                        .focusable(),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        AppIcons.moreVertical,
                        contentDescription = stringResource(R.string.station_menu_more_cd),
                        modifier = Modifier
                            .size(StationListItemTokens.moreActionIconSize)
                            .offset(x = StationListItemTokens.actionIconVisualEndOffset),
                        tint = stationListColors.moreAction
                    )
                }
            }

            // The divider is made transparent rather than removed when the row is active, so the
            // row keeps the same height either way.
            HorizontalDivider(
                modifier = Modifier.padding(
                    start = StationListItemTokens.dividerStartPadding
                ),
                thickness = 0.5.dp,
                color = if (isActive) Color.Transparent else stationListColors.divider
            )
        }

        // The sheet is composed only while showSheet is true. Dismissing it or finishing doAdd
        // sets the flag back to false.
        if (showSheet.value) {
            // The rewarded call and the playlist launch are each wrapped in runCatching, so a
            // failure in either (including startActivity throwing) is swallowed and never leaves
            // the sheet stuck open.
            val doAdd: () -> Unit = {
                runCatching { pcApp?.showRewarded() }
                scope.launch {
                    runCatching {
                        val intent = com.garrorel.pcradio.tv.AddToPlaylistActivity.buildIntent(
                            context,
                            URI.EXT_CSV,
                            "#EXTM3U\n#EXTINF:-1," + station.name + "\n" + station.url
                        )
                        context.startActivity(intent)
                    }
                    // Runs after the runCatching block, so the sheet closes whether or not the
                    // activity started.
                    showSheet.value = false
                }
            }

            StationActionBottomSheet(
                ui = station,
                isFavorite = isFavorite,
                onAddToFavorite = onAddToFavorite,
                onRemoveFromFavorite = onRemoveFromFavorite,
                onLongClick = onLongClick,
                isCurrent = isCurrent,
                isPlaying = isPlaying,
                onPlay = onPlay,
                onSecondary = onSecondary,
                isSelected = isSelected,
                onSelect = onSelect,
                onAction = doAdd,
                onDismiss = { showSheet.value = false }
            )
        }
    }
}
