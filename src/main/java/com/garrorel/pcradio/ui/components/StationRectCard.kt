/*
 * Draws a square station tile with its logo (or a placeholder) and its name beneath it, and can
 * lay a menu button over the top-right corner. A tap runs onClick, and a long press or the menu
 * button opens a bottom sheet of station actions. One interaction source is shared by the click
 * and focus modifiers, so it drives both the TV focus highlight and the shrink-on-press animation.
 * The sheet's visibility lives only in the local showMenu state. The "not working" report runs on
 * a composition-bound coroutine and ends with a toast.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import kotlinx.coroutines.launch

/**
 * A square station tile.
 * Shows the station logo, the station name below it, and a 3-dots button in the top-right corner
 * that opens the station action sheet.
 */
@Composable
fun StationRectCard(
    name: String,
    logoUrl: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    isFavorite: Boolean = false,
    isSelected: Boolean = false,
    onAddFavoriteClick: (() -> Unit)? = null,
    onRemoveFavoriteClick: (() -> Unit)? = null,
    onAddToFolderClick: (() -> Unit)? = null,
    canAddToFolder: Boolean = false,
    onRemoveFromFolderClick: (() -> Unit)? = null,
    canRemoveFromFolder: Boolean = false,
    onAddAlarmClick: (() -> Unit)? = null,
    canAddAlarm: Boolean = false,
    onInfoClick: (() -> Unit)? = null,
    showMenuButton: Boolean = true,
    maxLines: Int = 2,
    menuModifier: Modifier = Modifier,
    stationId: Int? = null,
    nameColor: Color? = null,
    tileBackground: Color = Color.Transparent,
    tileBorderColor: Color? = null,
    minLines: Int = 1,
    focusRequester: FocusRequester? = null
) {
    val tokens = StationTypographyTokens
    // Derived from the current screen width in dp and used further down to multiply the title font
    // size and line height, so the name text shrinks or grows with the screen.
    val widthScale = tokens.compactWidthScale(LocalConfiguration.current.screenWidthDp)
    val context = LocalContext.current
    // The safe cast gives null when the application object is not a PCRadioApp; the playback
    // report then does nothing beyond closing the sheet.
    val app = context.applicationContext as? PCRadioApp
    val scope = rememberCoroutineScope()
    val sheetShape = StationRectGridTokens.shape
    val logoShape = StationRectGridTokens.shape
    val logoModifier = Modifier.fillMaxSize(StationRectGridTokens.logoScale)

    val colors = MaterialTheme.colorScheme
    // Keeps the line limit at 1 or more even for a zero or negative maxLines. The later
    // minLines.coerceIn(1, effectiveNameLines) needs this, because coerceIn throws when its upper
    // bound is below its lower. For example, maxLines = 0 with minLines = 3 becomes maxLines 1 and
    // minLines 1.
    val effectiveNameLines = maxLines.coerceAtLeast(1)
    // With no caller colour, the border is onSurface at 5% alpha, a faint outline around the
    // artwork.
    val resolvedTileBorderColor = tileBorderColor ?: colors.onSurface.copy(alpha = 0.05f)
    val menuIconTint = colors.onSurface
    // Remembered per tile. It is set true by a long press or the menu button and reset by
    // dismissing the sheet, by the folder-removal, alarm and report items, and by the broadcast
    // history item's onDismiss.
    var showMenu by remember { mutableStateOf(false) }
    // Must match the items the sheet can show. A stationId alone is enough because it enables the
    // report item. Folder and alarm actions count only when both the flag and the callback are
    // present, which mirrors the checks inside the sheet. isFavorite plays no part here.
    val hasAnyMenuAction = onInfoClick != null ||
        onAddFavoriteClick != null ||
        onRemoveFavoriteClick != null ||
        stationId != null ||
        (canAddToFolder && onAddToFolderClick != null) ||
        (canRemoveFromFolder && onRemoveFromFolderClick != null) ||
        (canAddAlarm && onAddAlarmClick != null)
    // Hides only the button. A long press still opens the sheet whenever hasAnyMenuAction is true,
    // even if showMenuButton is false.
    val showMenuButtonVisible = showMenuButton && hasAnyMenuAction
    // Shared by combinedClickable and focusable, so one source reports both press and focus for
    // this tile.
    val menuInteractionSource = remember { MutableInteractionSource() }
    val menuFocused by menuInteractionSource.collectIsFocusedAsState()
    // The key pairs the station id, or the name when there is no id, with the selection flag; for
    // example, id 42 while selected gives (42, true).
    val isPressed = rememberAppTransientPressed(menuInteractionSource, (stationId ?: name) to isSelected)
    // Shrinks the tile to 97% while pressed over 140 ms. It is applied to the outer Box, so the
    // artwork, the name and the menu button all scale together.
    val tilePressScale by animateFloatAsState(
        targetValue = if (isPressed) 0.97f else 1f,
        animationSpec = tween(durationMillis = 140),
        label = "stationRectPressScale"
    )

    // Returns at once when there is no stationId. Otherwise it closes the sheet before looking up
    // the repository, so the sheet also closes when the app object is missing. The request then
    // runs in the background and shows a success or failure toast.
    fun submitPlaybackReport() {
        // Copies the id into a non-null local so the coroutine below can use it without a null
        // check.
        val safeStationId = stationId ?: return
        showMenu = false
        val repository = app?.stationRepository ?: return
        // The scope comes from rememberCoroutineScope and is cancelled when this tile leaves
        // composition, so a report still in flight at that point shows no toast.
        scope.launch {
            repository.sendStationPlaybackReportSafely(safeStationId)
                .onSuccess { result -> showStationPlaybackReportResultToast(context, result) }
                .onFailure { t -> showStationPlaybackReportFailureToast(context, t) }
        }
    }

    // Stacks the tile's content column and, when present, the menu overlay, which fills the same
    // bounds through matchParentSize.
    Box(
        modifier = modifier
            .appTvInitialContentFocus()
            .scale(tilePressScale),
        contentAlignment = Alignment.TopStart
    ) {
        // The clip comes before the highlight and the ripple so both follow the tile shape. The
        // optional focusRequester lets a caller move focus onto this tile.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(sheetShape)
                .appTvRemoteFocusHighlight(menuFocused, sheetShape, AppInteractionTokens.tvFocusBorderWidth)
                .then(
                    if (focusRequester != null) {
                        Modifier.focusRequester(focusRequester)
                    } else {
                        // With no requester the chain gets an empty Modifier, so nothing is added.
                        Modifier
                    }
                )
                // Remote OK when box is focused (TV).
                .appTvRemoteActivation(onClick)
                .combinedClickable(
                    interactionSource = menuInteractionSource,
                    indication = ripple(bounded = true),
                    // Long press opens the action sheet only when it has something to show.
                    onLongClick = {
                        if (hasAnyMenuAction) {
                            // Only sets the flag when there is something to show; the sheet is
                            // composed only inside the hasAnyMenuAction branch further down.
                            showMenu = true
                        }
                    },
                    onClick = { onClick() }
                )
                .focusable(interactionSource = menuInteractionSource),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // aspectRatio(1f) makes the artwork area as tall as it is wide. The border is drawn
            // before the clip using the same shape, and the background is painted inside the
            // clipped shape.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .padding(StationRectGridTokens.logoTilePadding)
                    .testTag("station_rect_artwork_$name")
                    .border(StationRectGridTokens.borderWidth, resolvedTileBorderColor, logoShape)
                    .clip(logoShape)
                    .background(tileBackground),
                contentAlignment = Alignment.Center
            ) {
                // A null or blank URL falls back to a placeholder that fills the whole box. A real
                // logo instead fills only the StationRectGridTokens.logoScale fraction, centred
                // and fitted without cropping.
                if (logoUrl.isNullOrBlank()) {
                    StationLogoPlaceholder(
                        contentDescription = name,
                        modifier = Modifier.matchParentSize(),
                        shape = logoShape,
                    )
                } else {
                    StationLogoImage(
                        logoUrl = logoUrl,
                        contentDescription = name,
                        modifier = logoModifier,
                        shape = logoShape,
                        contentScale = ContentScale.Fit,
                        alignment = Alignment.Center,
                    )
                }
            }

            // Fixed gap between the square artwork and the name block.
            Spacer(modifier = Modifier.height(StationRectCardTokens.textTopSpacing))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        start = StationRectCardTokens.textHorizontalInset,
                        end = StationRectCardTokens.textHorizontalInset,
                        bottom = StationRectCardTokens.contentPaddingBottom
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The base font size, the line height and the size passed to titleAutoSize are all
                // multiplied by the same widthScale, so they stay in proportion. Names longer than
                // effectiveNameLines end in an ellipsis.
                Text(
                    text = name,
                    color = nameColor ?: colors.onSurface.copy(alpha = 0.82f),
                    autoSize = tokens.titleAutoSize(StationRectCardTokens.titleFontSize * widthScale),
                    letterSpacing = tokens.nameLetterSpacing,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = effectiveNameLines,
                    minLines = minLines.coerceIn(1, effectiveNameLines),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = StationRectCardTokens.titleFontSize * widthScale,
                        fontWeight = FontWeight.Medium,
                        lineHeight = StationRectCardTokens.titleLineHeight * widthScale
                    )
                )
            }
        }

        // With no actions, neither the button nor the sheet is composed.
        if (hasAnyMenuAction) {
            Box(modifier = Modifier.matchParentSize(), contentAlignment = Alignment.TopStart) {
                if (showMenuButtonVisible) {
                    // menuModifier is applied after the inset padding, so caller modifiers act on
                    // the 36 dp button itself rather than on the padded area.
                    AppIconActionButton(
                        onClick = { showMenu = true },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(
                                top = StationRectGridTokens.menuButtonTopInset,
                                end = StationRectGridTokens.menuButtonEndInset,
                            )
                            .then(menuModifier),
                        size = 36.dp,
                        shape = AppInteractionTokens.compactActionShape,
                    ) {
                        Icon(
                            imageVector = AppIcons.moreVertical,
                            contentDescription = stringResource(R.string.station_menu_more_cd),
                            tint = menuIconTint,
                        )
                    }
                }

                // Visible while showMenu is true; dismissing it resets the flag.
                if (showMenu) {
                    AppActionBottomSheet(
                        onDismiss = { showMenu = false },
                        title = name,
                    ) {
                        // Receives the stationId even when it is null.
                        StationMenuReactions(
                            stationId = stationId,
                        )

                        // This item, like add-to-folder, does not clear showMenu itself; closing
                        // the sheet after it is left to the callback or the sheet.
                        onInfoClick?.let { onStationInfo ->
                            AppActionBottomSheetItem(
                                text = stringResource(R.string.station_menu_about),
                                onClick = onStationInfo,
                                icon = { _, _ -> Icon(imageVector = AppIcons.info, contentDescription = null) }
                            )
                        }

                        // Built from the station id, name and logo; the item also receives a
                        // dismiss handler so it can close the sheet.
                        val broadcastHistoryAction = rememberStationBroadcastHistoryAction(
                            stationId = stationId,
                            name = name,
                            stationLogoUrl = logoUrl,
                        )
                        StationBroadcastHistoryMenuItem(
                            onClick = broadcastHistoryAction,
                            onDismiss = { showMenu = false },
                        )

                        // Receives isFavorite with both favourite callbacks; any of them may be
                        // null.
                        StationFavoriteMenuItem(isFavorite, onAddFavoriteClick, onRemoveFavoriteClick)

                        if (canAddToFolder && onAddToFolderClick != null) {
                            AppActionBottomSheetItem(
                                text = stringResource(R.string.station_menu_add_to_folder),
                                onClick = onAddToFolderClick,
                                icon = { _, _ -> Icon(imageVector = AppIcons.folderAdd, contentDescription = null) }
                            )
                        }

                        // Clears showMenu before calling the caller's callback, so the sheet is
                        // already closing when the station leaves the folder.
                        if (canRemoveFromFolder && onRemoveFromFolderClick != null) {
                            AppActionBottomSheetItem(
                                text = stringResource(R.string.station_menu_remove_from_folder),
                                onClick = {
                                    showMenu = false
                                    onRemoveFromFolderClick()
                                },
                                icon = { _, _ -> Icon(imageVector = AppIcons.folderRemove, contentDescription = null) }
                            )
                        }

                        // Same pattern as folder removal: the sheet closes first, then the alarm
                        // callback runs.
                        if (canAddAlarm && onAddAlarmClick != null) {
                            AppActionBottomSheetItem(
                                text = stringResource(R.string.station_menu_add_alarm),
                                onClick = {
                                    showMenu = false
                                    onAddAlarmClick()
                                },
                                icon = { _, _ -> Icon(imageVector = AppIcons.alarmAdd, contentDescription = null) }
                            )
                        }

                        // Shown for any station with an id, which is why a stationId alone makes
                        // hasAnyMenuAction true.
                        if (stationId != null) {
                            AppActionBottomSheetItem(
                                text = stringResource(R.string.station_menu_report_not_working),
                                onClick = { submitPlaybackReport() },
                                icon = { _, _ -> Icon(imageVector = AppIcons.report, contentDescription = null) }
                            )
                        }
                    }
                }
            }
        }
    }
}
