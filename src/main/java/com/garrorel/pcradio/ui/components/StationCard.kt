/*
 * Draws station rows and the bottom-sheet menus they open. FastStationCard and StationListItem
 * each place a logo, a title, an optional subtitle, a favorite action and a more action inside one
 * focusable container. Each is paired with its own handleStationRowDpad overload, which moves
 * focus across those three targets on left and right D-pad keys by reading focus flags that
 * onFocusChanged writes. StationCard wraps StationListItem and, like FastStationCard, keeps a
 * remembered flag that shows an AppActionBottomSheet filled by StationCardMenuContent; the report
 * item passes that same flag, a coroutine scope and the context to submitPlaybackReport. Logo
 * loading can be deferred: a placeholder shows until deferral ends, and a per-URL latch then keeps
 * the placeholder from returning.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Alarm
import androidx.compose.material.icons.outlined.AlarmAdd
import androidx.compose.material.icons.outlined.CreateNewFolder
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.FolderOff
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Report
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Station row that draws its favorite and more actions with plain focusable boxes and owns its own
 * action sheet. A tap calls onClick, while a long press or the more action opens the sheet. Focus
 * flags for the card, favorite and more boxes are local state that both the D-pad handler and the
 * focus highlights read.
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
    // Recomputed only when the screen size in dp changes, such as on rotation, rather than on
    // every recomposition of the row.
    val stationListMetrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveStationListItemMetrics(
            screenWidthDp = configuration.screenWidthDp,
            screenHeightDp = configuration.screenHeightDp
        )
    }
    // Resolved on every recomposition from isActive, so a change in the active state recolors the
    // row at once; nothing here animates it.
    val stationListColors = resolveStationListItemColors(isActive)
    // Evaluated once per logo URL. A new URL runs hasLoadedStationLogo again, but while the URL
    // stays the same, a later change in its answer is not picked up.
    val hasLoadedLogo = remember(station.logoUrl) { hasLoadedStationLogo(station.logoUrl) }
    // Starts true for a null or blank URL, because there is nothing to load and deferral must not
    // apply. Keying remember on the URL resets this latch whenever the station's logo changes.
    val hasStartedLogoLoad = remember(station.logoUrl) { mutableStateOf(station.logoUrl.isNullOrBlank()) }
    // Focus flags for the card, the favorite box and the more box. onFocusChanged writes them, and
    // handleStationRowDpad reads them to decide where a D-pad key sends focus.
    val cardFocused = remember { mutableStateOf(false) }
    val favoriteFocused = remember { mutableStateOf(false) }
    val moreFocused = remember { mutableStateOf(false) }
    // One requester per focus target, so the key handlers can move focus straight to a chosen
    // target instead of relying on directional search.
    val cardFocusRequester = remember { FocusRequester() }
    val favoriteFocusRequester = remember { FocusRequester() }
    val moreFocusRequester = remember { FocusRequester() }
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Deferral holds only while the caller asks for it, the logo has not been loaded before and no
    // load has begun. Example: defer true, not loaded and not started gives true, so a placeholder
    // shows. Once the caller passes false, the effect below sets the latch, and passing true again
    // afterwards still yields false.
    val shouldDeferLogoLoading = deferLogoLoading && !hasLoadedLogo && !hasStartedLogoLoad.value

    // Once loading is no longer deferred, remember that the logo load has started.
    LaunchedEffect(station.logoUrl, shouldDeferLogoLoading) {
        if (!shouldDeferLogoLoading) {
            val logoUrl = station.logoUrl
            // A blank URL needs no latch here; its flag already started as true.
            if (!logoUrl.isNullOrBlank()) {
                hasStartedLogoLoad.value = true
            }
        }
    }
    // Shared by combinedClickable and focusable on the card, so press and focus interactions are
    // reported through one source.
    val interaction = remember { MutableInteractionSource() }

    // Decides whether the action sheet is composed. Long press, the more box and the sheet's own
    // dismiss all write it, and it is also passed down so menu items can close the sheet.
    val showSheet = remember { mutableStateOf(false) }
    val context = androidx.compose.ui.platform.LocalContext.current
    val appContext = context.applicationContext
    // The as? cast leaves pcApp null when the application object is not a PCRadioApp. In that case
    // the report item closes the menu without sending anything.
    val pcApp = appContext as? PCRadioApp
    // This scope lives as long as the card stays composed, not just the sheet, so a report
    // launched from the sheet keeps running after the sheet closes.
    val scope = rememberCoroutineScope()

    Box {
        // Padding comes before clip and background, so the outer margin stays uncolored and only
        // the inset area gets the container color, focus highlight and border. The preview key
        // handler on this container sees D-pad keys before its children do, so it can route focus
        // even while the favorite or more box holds it. The long press opens the sheet instead of
        // calling any caller callback.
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
                        // The active border is dropped while the card has focus and TV remote
                        // visuals are on, leaving only the focus highlight. In every other active
                        // case it is drawn.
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
            // Horizontal row of logo, text column and actions. The text column's weight(1f) takes
            // whatever width the fixed-size logo, spacers and action boxes leave over.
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
                        // While logo loading is deferred, animateEntrance carries that flag into
                        // the tile, which then shows only the placeholder and starts no image
                        // load.
                        FastStationListLogoTile(
                            name = station.name,
                            logoUrl = station.logoUrl,
                            animateEntrance = shouldDeferLogoLoading,
                            logoSize = stationListMetrics.squareLogoSize,
                            modifier = Modifier
                                .size(stationListMetrics.squareLogoSize)
                                .padding(StationListItemTokens.logoInnerPadding)
                        )
                        Spacer(Modifier.width(stationListMetrics.logoToTextSpacing))

                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // One-line title. Its auto-size setting comes from
                            // StationTypographyTokens for the metrics title size, and text that
                            // still does not fit ends in an ellipsis.
                            Text(
                                text = station.name,
                                color = stationListColors.title,
                                style = StationTypographyTokens.listTitleStyle(
                                    baseStyle = MaterialTheme.typography.bodyLarge,
                                    fontSize = stationListMetrics.titleFontSize,
                                    lineHeight = stationListMetrics.titleLineHeight,
                                    selected = isActive
                                ),
                                autoSize = StationTypographyTokens.titleAutoSize(stationListMetrics.titleFontSize),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )

                    // A blank description drops both the spacer and the subtitle, so the title
                    // sits alone and the column centers it vertically.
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

                // Reads isFavorite at click time: a favorite station is removed, and any other
                // station is added.
                val onFavoriteClick = {
                    if (isFavorite) onRemoveFromFavorite() else onAddToFavorite()
                }
                // Activation from the TV remote and a plain click both run the same
                // onFavoriteClick. focusable comes last so the box can hold D-pad focus for the
                // row handler.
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
                    // The icon resource and content description both follow isFavorite. The
                    // favorite tint comes from the theme, and the inactive tint comes from the row
                    // colors.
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

                // The caller's moreModifier is applied after the test tag and before clipping and
                // the focus highlight. Both remote activation and a click open the sheet.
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
                                // Left from the more box jumps to the favorite box and consumes
                                // the key. Every other key falls through unhandled.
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

            // When the row is active, the divider turns transparent instead of being removed, so
            // its 0.5dp keeps the row the same height in both states.
            HorizontalDivider(
                modifier = Modifier.padding(
                    start = StationListItemTokens.dividerStartPadding
                ),
                thickness = 0.5.dp,
                color = if (isActive) Color.Transparent else stationListColors.divider
            )
        }

        // The sheet is composed only while showSheet is true; every item that closes it sets the
        // flag back to false.
        if (showSheet.value) {
            AppActionBottomSheet(
                title = station.name,
                onDismiss = { showSheet.value = false }
            ) {
                // About, folder and alarm entries are switched off here by passing false and null.
                // The sheet's own flag is handed down so the items that close the sheet can clear
                // it.
                StationCardMenuContent(
                    ui = station,
                    onAbout = null,
                    isFavorite = isFavorite,
                    onFavoriteClick = onAddToFavorite,
                    onFavoriteAction = onRemoveFromFavorite,
                    canAddToFolder = false,
                    onAddToFolder = null,
                    canRemoveFromFolder = false,
                    onRemoveFromFolder = null,
                    canAddAlarm = false,
                    onAddAlarm = null,
                    app = pcApp,
                    scope = scope,
                    context = context,
                    menuExpanded = showSheet,
                )
            }
        }
    }
}

// Moves focus between the parts of a station row on D-pad left/right key presses.
private fun handleStationRowDpad(
    firstRequester: FocusRequester,
    secondRequester: FocusRequester,
    thirdRequester: FocusRequester,
    firstFocused: MutableState<Boolean>,
    secondFocused: MutableState<Boolean>,
    thirdFocused: MutableState<Boolean>,
    event: KeyEvent
): Boolean {
    // Only key-down events move focus. Key-up and other event types are returned unconsumed for
    // normal handling.
    if (event.type != KeyEventType.KeyDown) return false

    // FastStationCard passes first as the favorite requester with the card flag, second as the
    // more requester with the favorite flag, and third as the card requester with the more flag.
    // Right therefore goes from card to favorite and from favorite to more.
    when (event.key) {
        Key.DirectionRight -> {
            when {
                firstFocused.value -> {
                    firstRequester.requestFocus()
                    return true
                }
                secondFocused.value -> {
                    secondRequester.requestFocus()
                    return true
                }
                // At the more box, Right is not consumed, so the event continues through normal
                // key dispatch.
                thirdFocused.value -> return false
            }
        }
        // Left goes from more to favorite and from favorite to card. With the card itself focused,
        // nothing matches and the function reaches return false.
        Key.DirectionLeft -> {
            when {
                thirdFocused.value -> {
                    firstRequester.requestFocus()
                    return true
                }
                secondFocused.value -> {
                    thirdRequester.requestFocus()
                    return true
                }
            }
        }
    }

    return false
}

@JvmName("submitCardPlaybackReport")
private fun PCRadioApp?.submitPlaybackReport(
    scope: CoroutineScope,
    isReportSubmitted: MutableState<Boolean>,
    station: StationUi,
    context: Context
) {
    // Clears the flag before anything else, so it ends up false even when the function returns
    // early for lack of a repository.
    isReportSubmitted.value = false
    // A null receiver or a null repository ends the call here without launching any request.
    val repository = this?.stationRepository ?: return

    // The request runs in the caller's scope, so cancelling that scope cancels it. At most one of
    // the two handlers below runs, depending on whether the Result succeeded.
    scope.launch {
        val result = repository.sendStationPlaybackReportSafely(station.id)
        result.onSuccess { reportResult ->
            showStationPlaybackReportResultToast(context, reportResult)
        }
        result.onFailure { error ->
            showStationPlaybackReportFailureToast(context, error)
        }
    }
}

/**
 * Square logo tile that shows the placeholder while animateEntrance is set or the URL is null or
 * blank, and FastStationLogoImage otherwise. Example: with logoSize 56dp, the placeholder glyph
 * gets 56 × 0.54 = 30.24dp, while the image gets the full 56dp.
 */
@Composable
fun FastStationListLogoTile(
    name: String,
    logoUrl: String?,
    animateEntrance: Boolean,
    logoSize: Dp = StationListItemTokens.squareLogoSize,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.size(logoSize),
        contentAlignment = Alignment.Center
    ) {
        if (logoUrl.isNullOrBlank() || animateEntrance) {
            StationLogoPlaceholder(
                contentDescription = name,
                modifier = Modifier.matchParentSize(),
                shape = StationListItemTokens.logoShape,
                size = logoSize * 0.54f
            )
        } else {
            FastStationLogoImage(
                logoUrl = logoUrl,
                contentDescription = name,
                modifier = Modifier.matchParentSize(),
                shape = StationListItemTokens.logoShape,
                contentScale = ContentScale.Fit,
                imageSize = logoSize
            )
        }
    }
}

// The catalog station overload below has the same JVM signature.
@JvmName("UserStationActionBottomSheet")
@Composable
fun StationActionBottomSheet(
    station: StationUi,
    isFavorite: Boolean,
    onPlay: () -> Unit,
    onOpenSite: () -> Unit,
    onShare: () -> Unit,
    isPlaying: Boolean,
    isSelected: Boolean,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    isEditable: Boolean,
    onFavoriteToggle: () -> Unit,
    onCopyUrl: () -> Unit,
    onDismiss: () -> Unit
) {
    // The same onDismiss is handed to AppActionBottomSheet for its own closing and to every item,
    // so each item closes the sheet before its action runs.
    AppActionBottomSheet(
        title = station.name,
        onDismiss = onDismiss
    ) {
        // isEditable arrives as isEnabled and onOpenSite as onOpen. The item list is built from
        // these flags on each recomposition.
        StationActionBottomSheetLambda0(onDismiss = onDismiss, ui = station, isFavorite = isFavorite, isPlaying = isPlaying, isSelected = isSelected, isEnabled = isEditable, onFavorite = onFavoriteToggle, onPlay = onPlay, onOpen = onOpenSite, onCopy = onCopyUrl, onShare = onShare, onEdit = onEdit, onDelete = onDelete)
    }
}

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
    // Target colors follow isSelected. Below, each color is either animated toward or used
    // directly, depending on animateColors.
    val itemColors = resolveStationListItemColors(isSelected)
    val configuration = LocalConfiguration.current
    val itemMetrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveStationListItemMetrics(configuration.screenWidthDp, configuration.screenHeightDp)
    }
    val hasLoadedLogo = remember(logoUrl) { hasLoadedStationLogo(logoUrl) }
    // Delegated latch, reset per URL: it starts true for a missing URL and is set true once
    // deferral ends, so the placeholder never returns for that URL.
    var hasStartedLogoLoad by remember(logoUrl) {
        mutableStateOf(logoUrl.isNullOrBlank())
    }
    // Example: deferLogoLoading true, logo not yet loaded and a URL present gives true, so the
    // tile shows only the placeholder until the caller passes false.
    val effectiveDeferLogoLoading = deferLogoLoading && !hasLoadedLogo && !hasStartedLogoLoad
    LaunchedEffect(logoUrl, effectiveDeferLogoLoading) {
        if (!effectiveDeferLogoLoading && !logoUrl.isNullOrBlank()) {
            hasStartedLogoLoad = true
        }
    }
    val interactionSource = remember { MutableInteractionSource() }
    // With animatePress off, the row never counts as pressed, so the scale stays at 1 and the
    // pressed color is transparent.
    val isPressed = if (animatePress) {
        rememberAppTransientPressed(interactionSource, isSelected)
    } else {
        false
    }
    // A pressed row animates to 97.8% over 140ms; a 360dp-wide row shrinks to about 352dp and
    // grows back on release.
    val rowScale = if (animatePress) {
        animateFloatAsState(
            targetValue = if (isPressed) 0.978f else 1f,
            animationSpec = tween(140),
            label = "stationListItemScale",
        ).value
    } else {
        1f
    }
    // The pressed color from rememberAppPressedContainerColor is drawn over the active container
    // color. Without press animation it is transparent and changes nothing.
    val rowColor = if (animatePress) {
        rememberAppPressedContainerColor(pressed = isPressed)
    } else {
        Color.Transparent
    }
    // Title, container and border colors animate over 180ms when animateColors is set, so
    // selection changes fade in; otherwise they switch at once.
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
    val favoriteActionFocusedState = remember { mutableStateOf(false) }
    val moreActionFocusedState = remember { mutableStateOf(false) }
    val contentFocusedState = remember { mutableStateOf(false) }
    // Delegates to contentFocusedState, so the modifiers can read and write it as a plain var
    // while the same state object is passed to the key handler.
    var contentFocused by contentFocusedState
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Modifiers before scale, including both backgrounds, the focus highlight and the border, draw
    // at full size; scale shrinks only what follows it and the row content. The key handler is
    // told whether a favorite action exists, so D-pad moves skip a hidden favorite button. A
    // remote activation and a click both call onClick.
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
                focused = contentFocused,
                shape = rowShape,
                borderWidth = StationListItemTokens.focusBorderWidth,
            )
            .then(
                if (isSelected && (!contentFocused || !useTvRemoteFocusVisuals)) {
                    // The border shows for a selected row unless the row itself is focused with TV
                    // remote visuals on; in that case the focus highlight replaces it.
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
                // Fixed-size box holding the tile. placeholderOnly follows the deferral flag, so
                // no image load starts while loading is deferred.
                Box(
                    modifier = Modifier.size(itemMetrics.squareLogoSize),
                    contentAlignment = Alignment.Center,
                ) {
                    StationListLogoTile(
                        name = title,
                        logoUrl = logoUrl,
                        size = itemMetrics.squareLogoSize,
                        modifier = Modifier
                            .matchParentSize()
                            .padding(StationListItemTokens.logoInnerPadding),
                        placeholderOnly = effectiveDeferLogoLoading,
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
                            baseStyle = MaterialTheme.typography.bodyLarge,
                            fontSize = itemMetrics.titleFontSize,
                            lineHeight = itemMetrics.titleLineHeight,
                            selected = isSelected,
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        autoSize = StationTypographyTokens.titleAutoSize(
                            textSize = itemMetrics.titleFontSize,
                        ),
                        color = titleColor,
                    )

                    // The subtitle and its spacer appear only for non-blank text; otherwise the
                    // title is centered alone.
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
                // The favorite button and its trailing spacer are composed only when the button is
                // both shown and has a callback. The key handlers test the same condition, so
                // focus is never sent to a missing button.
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
                            tint = if (isFavorite) MaterialTheme.colorScheme.appFavoriteIconColor
                            else itemColors.favoriteInactive,
                        )
                    }
                    Spacer(
                        modifier = Modifier.width(itemMetrics.actionSpacing),
                    )
                }
                // The more button is always composed, so it is the one target every row has. Its
                // preview handler consumes Left and picks the target using the same favorite
                // condition as the row handler.
                AppIconActionButton(
                    onClick = onMoreClick,
                    modifier = Modifier
                        .size(itemMetrics.actionSize)
                        .focusRequester(moreFocusRequester)
                        .onFocusChanged { moreActionFocusedState.value = it.isFocused }
                        .onPreviewKeyEvent { event ->
                            // Left from the more action goes to the favorite action, or back to the row.
                            if (event.type != KeyEventType.KeyDown || event.key != Key.DirectionLeft) {
                                return@onPreviewKeyEvent false
                            }
                            if (showFavoriteAction && onFavoriteClick != null) {
                                favoriteFocusRequester.requestFocus()
                            } else {
                                contentFocusRequester.requestFocus()
                            }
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
                        tint = itemColors.moreAction,
                    )
                }
            }
            // A selected row gets a transparent divider rather than none, which keeps its height
            // equal to that of unselected rows.
            HorizontalDivider(
                modifier = Modifier
                    .padding(start = StationListItemTokens.dividerStartPadding),
                thickness = 0.5.dp,
                color = if (isSelected) Color.Transparent else itemColors.divider,
            )
        }
    }
}

/**
 * Moves focus between the row, the favorite button and the more button on horizontal D-pad keys.
 * The favorite button is skipped when it has no action.
 */
private fun handleStationRowDpad(
    showFavorite: Boolean,
    onFavoriteClick: (() -> Unit)?,
    favoriteRequester: FocusRequester,
    moreRequester: FocusRequester,
    rowRequester: FocusRequester,
    rowFocused: MutableState<Boolean>,
    favoriteFocused: MutableState<Boolean>,
    moreFocused: MutableState<Boolean>,
    event: KeyEvent
): Boolean {
    if (event.type != KeyEventType.KeyDown) return false
    // The favorite button counts as a focus target only when the flag is set and a callback
    // exists, matching the condition that composes it.
    val hasFavoriteAction = showFavorite && onFavoriteClick != null
    return when (event.key) {
        // Example without a favorite action: Right from the row goes straight to more, and Right
        // from more matches nothing, so the key is not consumed.
        Key.DirectionRight -> when {
            rowFocused.value && hasFavoriteAction -> {
                favoriteRequester.requestFocus()
                true
            }
            rowFocused.value -> {
                moreRequester.requestFocus()
                true
            }
            favoriteFocused.value -> {
                moreRequester.requestFocus()
                true
            }
            else -> false
        }
        // Left goes from more to favorite when one exists. From the row, nothing is consumed. From
        // favorite, or from more when there is no favorite, focus returns to the row.
        Key.DirectionLeft -> when {
            moreFocused.value && hasFavoriteAction -> {
                favoriteRequester.requestFocus()
                true
            }
            !moreFocused.value && !favoriteFocused.value -> false
            else -> {
                rowRequester.requestFocus()
                true
            }
        }
        else -> false
    }
}

/**
 * Setters that store a focus flag in shared state. row, favorite and more are the ones the
 * FocusState wrappers below call.
 */
private fun row(
        rowFocused: MutableState<Boolean>,
        isFocused: Boolean
    ) {
        rowFocused.value = isFocused
 }
private fun favorite(
        favoriteFocused: MutableState<Boolean>,
        isFocused: Boolean
    ) {
        favoriteFocused.value = isFocused
}
private fun action(
        actionFocused: MutableState<Boolean>,
        isFocused: Boolean
    ) {
        actionFocused.value = isFocused
 }
private fun more(moreFocused: MutableState<Boolean>, isFocused: Boolean) {
        moreFocused.value = isFocused
}
/**
 * Each wrapper unpacks FocusState.isFocused and stores it through the matching setter, matching
 * the shape of an onFocusChanged callback.
 */
private fun onRowFocusChanged(rowFocused: MutableState<Boolean>, focusState: FocusState) {
        row(rowFocused, focusState.isFocused)
}
private fun onFavoriteFocusChanged(favoriteFocused: MutableState<Boolean>, focusState: FocusState) {
        favorite(favoriteFocused, focusState.isFocused)
}
private fun onMoreFocusChanged(moreFocused: MutableState<Boolean>, focusState: FocusState) {
        more(moreFocused, focusState.isFocused)
}
/**
 * Draws the same favorite icon as the favorite box in FastStationCard, as a BoxScope extension so
 * it can sit inside an action box. Resource, description and tint all switch on isFavorite.
 */
@Composable
private fun BoxScope.favoriteIconContent(
    isFavorite: Boolean,
    colors: StationListItemColors
) {
    Icon(
        painter = painterResource(resolveFavoriteIconRes(isFavorite)),
        contentDescription = stringResource(
            if (isFavorite) R.string.remove_from_favorites_cd else R.string.add_to_favorites_cd
        ),
        modifier = Modifier
            .size(StationListItemTokens.favoriteActionIconSize)
            .offset(x = StationListItemTokens.actionIconVisualEndOffset),
        tint = if (isFavorite) MaterialTheme.colorScheme.appFavoriteIconColor else colors.favoriteInactive
    )
}

/**
 * Draws the same more icon as FastStationCard's more box, with the size and end offset from the
 * list tokens and the tint from the row colors.
 */
@Composable
private fun BoxScope.moreIconContent(
    colors: StationListItemColors
) {
    Icon(
        imageVector = AppIcons.moreVertical,
        contentDescription = stringResource(R.string.station_menu_more_cd),
        modifier = Modifier
            .size(StationListItemTokens.moreActionIconSize)
            .offset(x = StationListItemTokens.actionIconVisualEndOffset),
        tint = colors.moreAction
    )
}

/**
 * Square station logo tile; shows the placeholder when there is no logo URL or [placeholderOnly] is set.
 */
@Composable
fun StationListLogoTile(
    name: String,
    logoUrl: String?,
    size: Dp = StationListItemTokens.squareLogoSize,
    modifier: Modifier = Modifier,
    placeholderOnly: Boolean = false
) {
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        // Unlike the fast tile, the image receives the full tile size as placeholderSize, while
        // the fallback glyph is 54% of it; for example, 48dp gives 25.92dp.
        if (!logoUrl.isNullOrBlank() && !placeholderOnly) {
            StationLogoImage(
                logoUrl = logoUrl,
                contentDescription = name,
                modifier = Modifier.matchParentSize(),
                shape = StationListItemTokens.logoShape,
                contentScale = ContentScale.Fit,
                placeholderSize = size
            )
        } else {
            StationLogoPlaceholder(
                contentDescription = name,
                modifier = Modifier.matchParentSize(),
                shape = StationListItemTokens.logoShape,
                size = size * 0.54f
            )
        }
    }
}

/**
 * Catalog-station sheet. Reactions and broadcast history come first, then optional about,
 * favorite, folder and alarm items, with report last. Folder removal and alarm wrap their action
 * so the sheet closes first; about, add to folder and report run the given callback without
 * closing the sheet here.
 */
@Composable
fun StationActionBottomSheet(
    station: StationUi,
    isFavorite: Boolean,
    onDismiss: () -> Unit,
    onAddToFavorite: () -> Unit,
    onRemoveFromFavorite: () -> Unit,
    canAddToFolder: Boolean,
    canRemoveFromFolder: Boolean,
    onAddToFolder: (() -> Unit)?,
    onRemoveFromFolder: (() -> Unit)?,
    canAddStationAlarm: Boolean,
    onAddStationAlarm: (() -> Unit)?,
    onAbout: (() -> Unit)?,
    onReportNotWorking: () -> Unit
) {
    AppActionBottomSheet(
        title = station.name,
        onDismiss = onDismiss
    ) {
        StationMenuReactions(station.id)
        onAbout?.let {
            AppActionBottomSheetItem(
                text = stringResource(R.string.station_menu_about),
                onClick = it,
                icon = { _, _ -> Icon(Icons.Outlined.Info, contentDescription = null) }
            )
        }
        // The click action is built by rememberStationBroadcastHistoryAction from the station's
        // id, name and logo, and the item receives onDismiss separately.
        StationBroadcastHistoryMenuItem(
            onClick = rememberStationBroadcastHistoryAction(station.id, station.name, station.logoUrl),
            onDismiss = onDismiss
        )
        StationFavoriteMenuItem(isFavorite, onAddToFavorite, onRemoveFromFavorite)
        // Both the flag and a non-null callback are required; either one alone hides the item.
        if (canAddToFolder) {
            onAddToFolder?.let {
                AppActionBottomSheetItem(
                    text = stringResource(R.string.station_menu_add_to_folder),
                    onClick = it,
                    icon = { _, _ -> Icon(Icons.Outlined.CreateNewFolder, contentDescription = null) }
                )
            }
        }
        if (canRemoveFromFolder) {
            // The wrapper is remembered against onDismiss and the callback, so a new lambda is
            // built only when one of them changes. It closes the sheet, then removes the station
            // from the folder.
            onRemoveFromFolder?.let { removeFromFolder ->
                val removeFromFolderAction = remember(onDismiss, removeFromFolder) {
                    { onDismiss(); removeFromFolder() }
                }
                AppActionBottomSheetItem(
                    text = stringResource(R.string.station_menu_remove_from_folder),
                    onClick = removeFromFolderAction,
                    icon = { _, _ -> Icon(Icons.Outlined.FolderOff, contentDescription = null) }
                )
            }
        }
        if (canAddStationAlarm) {
            // Same pattern as folder removal: the remembered wrapper closes the sheet and then
            // adds the alarm, and the item appears only with both the flag and a callback.
            onAddStationAlarm?.let { addAlarm ->
                val addAlarmAction = remember(onDismiss, addAlarm) {
                    { onDismiss(); addAlarm() }
                }
                AppActionBottomSheetItem(
                    text = stringResource(R.string.station_menu_add_alarm),
                    onClick = addAlarmAction,
                    icon = { _, _ -> Icon(Icons.Outlined.AlarmAdd, contentDescription = null) }
                )
            }
        }
        // The report item is always present and calls onReportNotWorking unchanged.
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_report_not_working),
            onClick = onReportNotWorking,
            icon = { _, _ -> Icon(Icons.Outlined.Report, contentDescription = null) }
        )
    }
}

/**
 * Catalog station row built on StationListItem. It is never drawn as selected and keeps a local
 * flag that opens an action sheet from a long press or the more button.
 */
@Composable
fun StationCard(
    station: StationUi,
    onClick: () -> Unit,
    onAddToFavorite: () -> Unit,
    isFavorite: Boolean,
    onRemoveFromFavorite: () -> Unit,
    onAddToFolder: (() -> Unit)? = null,
    canAddToFolder: Boolean = false,
    canRemoveFromFolder: Boolean = false,
    onRemoveFromFolder: (() -> Unit)? = null,
    onAddStationAlarm: (() -> Unit)? = null,
    canAddStationAlarm: Boolean = false,
    onAbout: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    showStationIcon: Boolean = false,
    showRecentTrackIcon: Boolean = false
) {
    val showMenu = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The as? cast yields null for an application that is not a PCRadioApp, which makes the report
    // item only close the menu.
    val pcApp = context.applicationContext as? PCRadioApp
    // Belongs to the card rather than the sheet, so closing the sheet does not cancel a report
    // already launched.
    val scope = rememberCoroutineScope()
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        val stationName = station.name
        val stationDescription = station.description
        val stationLogoUrl = station.logoUrl
        // Keyed on isFavorite and both callbacks, so the remembered lambda is rebuilt when the
        // favorite state flips. Without those keys it would keep acting on the first isFavorite it
        // captured.
        val onHeaderFavoriteClick = remember(isFavorite, onRemoveFromFavorite, onAddToFavorite) {
            { if (isFavorite) onRemoveFromFavorite() else onAddToFavorite() }
        }
        // Long press and the menu button both open the action sheet.
        val onCardLongClick = remember { { showMenu.value = true } }
        val onCardMenuClick = remember { { showMenu.value = true } }
        // contentModifier is chained after modifier, and both go to the row's outer container.
        StationListItem(
            title = stationName,
            subtitle = stationDescription,
            logoUrl = stationLogoUrl,
            isSelected = false,
            isFavorite = isFavorite,
            onClick = onClick,
            onFavoriteClick = onHeaderFavoriteClick,
            onLongClick = onCardLongClick,
            modifier = modifier.then(contentModifier),
            onMoreClick = onCardMenuClick,
        )

        // The dismiss lambda is remembered inside this branch, so it is created again each time
        // the sheet opens. It only clears showMenu.
        if (showMenu.value) {
            AppActionBottomSheet(
                title = station.name,
                onDismiss = remember { { showMenu.value = false } }
            ) {
                // Every about, folder and alarm option is passed through as given. The same flag
                // goes down so items can close the sheet.
                StationCardMenuContent(
                    ui = station,
                    onAbout = onAbout,
                    isFavorite = isFavorite,
                    onFavoriteClick = onAddToFavorite,
                    onFavoriteAction = onRemoveFromFavorite,
                    canAddToFolder = canAddToFolder,
                    onAddToFolder = onAddToFolder,
                    canRemoveFromFolder = canRemoveFromFolder,
                    onRemoveFromFolder = onRemoveFromFolder,
                    canAddAlarm = canAddStationAlarm,
                    onAddAlarm = onAddStationAlarm,
                    app = pcApp,
                    scope = scope,
                    context = context,
                    menuExpanded = showMenu,
                )
            }
        }
    }
}

private fun isMenuExpanded(menuExpanded: MutableState<Boolean>): Boolean = menuExpanded.value

/**
 * Each menu item that closes the sheet goes through this setter. Writing false removes the sheet
 * from composition in the card that owns the flag.
 */
private fun setMenuExpanded(menuExpanded: MutableState<Boolean>, expanded: Boolean) {
    menuExpanded.value = expanded
}

// Runs one of two actions depending on the given flag.
private fun runSelected(condition: Boolean, onTrue: () -> Unit, onFalse: () -> Unit) {
    if (condition) {
        onTrue()
    } else {
        onFalse()
    }
}

// Bottom-sheet content of the station card menu.
@Composable
private fun StationCardMenuContent(
    ui: StationUi,
    onAbout: (() -> Unit)?,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onFavoriteAction: () -> Unit,
    canAddToFolder: Boolean,
    onAddToFolder: (() -> Unit)?,
    canRemoveFromFolder: Boolean,
    onRemoveFromFolder: (() -> Unit)?,
    canAddAlarm: Boolean,
    onAddAlarm: (() -> Unit)?,
    app: PCRadioApp?,
    scope: CoroutineScope,
    context: Context,
    menuExpanded: MutableState<Boolean>,
) {
    // Item order is reactions, about, broadcast history, favorite, add to folder, remove from
    // folder, alarm, then report.
    StationMenuReactions(ui.id)
    // About appears only with a callback and does not close the menu here.
    if (onAbout != null) {
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_about),
            onClick = onAbout,
            icon = { _, _ -> Icon(Icons.Outlined.Info, contentDescription = null) },
        )
    }
    val broadcastHistoryAction = rememberStationBroadcastHistoryAction(ui.id, ui.name, ui.logoUrl)
    // The history item receives a closer that clears menuExpanded.
    StationBroadcastHistoryMenuItem(broadcastHistoryAction, { setMenuExpanded(menuExpanded, false) })
    StationFavoriteMenuItem(isFavorite, onFavoriteClick, onFavoriteAction)
    // Add to folder leaves the menu open. Remove from folder and alarm below both close it before
    // running their action.
    if (canAddToFolder && onAddToFolder != null) {
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_add_to_folder),
            onClick = onAddToFolder,
            icon = { _, _ -> Icon(Icons.Outlined.CreateNewFolder, contentDescription = null) },
        )
    }
    if (canRemoveFromFolder && onRemoveFromFolder != null) {
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_remove_from_folder),
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onRemoveFromFolder()
            },
            icon = { _, _ -> Icon(Icons.Outlined.FolderOff, contentDescription = null) },
        )
    }
    if (canAddAlarm && onAddAlarm != null) {
        AppActionBottomSheetItem(
            text = stringResource(R.string.station_menu_add_alarm),
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onAddAlarm()
            },
            icon = { _, _ -> Icon(Icons.Outlined.Alarm, contentDescription = null) },
        )
    }
    // Report is always offered. It closes the menu and sends the request through the top-level
    // submitPlaybackReport.
    AppActionBottomSheetItem(
        text = stringResource(R.string.station_menu_report_not_working),
        onClick = { submitPlaybackReport(app, scope, menuExpanded, ui, context) },
        icon = { _, _ -> Icon(Icons.Outlined.ReportProblem, contentDescription = null) },
    )
}

/**
 * Closes the menu first, so the sheet goes away even when nothing is sent. The request runs in the
 * card's scope and outlives the sheet; success shows the result toast with the response, and
 * failure shows the failure toast with the exception.
 */
private fun submitPlaybackReport(
    app: PCRadioApp?,
    scope: CoroutineScope,
    menuExpanded: MutableState<Boolean>,
    station: StationUi,
    context: Context,
) {
    setMenuExpanded(menuExpanded, false)
    // A null app or a null repository skips the request, leaving only the closed menu.
    app?.stationRepository?.let { repository ->
        scope.launch {
            val result = repository.sendStationPlaybackReportSafely(station.id)
            result.onSuccess { response ->
                showStationPlaybackReportResultToast(context, response)
            }
            // exceptionOrNull is non-null only for a failed Result, so at most one of the two
            // toasts appears per report.
            result.exceptionOrNull()?.let { error ->
                showStationPlaybackReportFailureToast(context, error)
            }
        }
    }
}

// Items of the user-station action sheet. Each item closes the sheet before its action runs; edit
// and delete are offered only for an editable station.
@Composable
private fun StationActionBottomSheetLambda0(
    onDismiss: () -> Unit,
    ui: StationUi,
    isFavorite: Boolean,
    isPlaying: Boolean,
    isSelected: Boolean,
    isEnabled: Boolean,
    onFavorite: () -> Unit,
    onPlay: () -> Unit,
    onOpen: () -> Unit,
    onCopy: () -> Unit,
    onShare: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // Pairs of label and action, built in display order. Example: playing, not a favorite, blank
    // stream URL and not editable gives four items: pause, add favorite, open site and share. An
    // editable station with a URL gets all seven.
    val items = buildList {
        add(stringResource(if (isPlaying) R.string.player_pause_cd else R.string.player_play_cd) to onPlay)
        add(stringResource(if (isFavorite) R.string.play_remove_favorite else R.string.play_add_favorite) to onFavorite)
        // Copy URL is offered only when the stream URL is non-blank.
        if (!ui.streamUrl.isNullOrBlank()) add(stringResource(R.string.station_menu_copy_url) to onCopy)
        add(stringResource(R.string.station_menu_open_site) to onOpen)
        add(stringResource(R.string.cd_share_station) to onShare)
        if (isEnabled) {
            add(stringResource(R.string.play_edit) to onEdit)
            add(stringResource(R.string.menu_delete_station) to onDelete)
        }
    }
    items.forEach { (text, action) ->
        AppActionBottomSheetItem(text = text, onClick = { onDismiss(); action() })
    }
}
