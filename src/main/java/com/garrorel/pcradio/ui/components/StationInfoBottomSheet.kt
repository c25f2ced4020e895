/*
 * Shows a station's details in a modal bottom sheet: a header card with logo and name, then a
 * spinner, an error message or the station's fields, chosen by the current StationInfoUiState. The
 * outer composable picks the logo, expands the sheet and switches between a touch layout (drag
 * handle, one scrolling column) and a TV remote layout (no drag handle, up to two D-pad-driven
 * scroll columns that pass focus to each other). Content fields are built from the loaded info
 * into label/value items. Link items open a browser intent. Colours come from one
 * StationInfoBottomSheetColors value built from the theme colour scheme and passed down to every
 * child.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.ads.startActivitySuppressingNextAppOpenAd
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.ui.theme.forWindow
import com.garrorel.pcradio.util.AppLog
import com.garrorel.pcradio.viewmodel.StationInfoError
import com.garrorel.pcradio.viewmodel.StationInfoUiState
import kotlinx.coroutines.launch

/**
 * Caller-supplied colors win; otherwise defaults are derived from the current MaterialTheme colour
 * scheme. The sheet needs sheetState to be shown, and onDismiss is only forwarded as the sheet's
 * dismiss request.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StationInfoBottomSheet(
    header: StationInfoSheetHeader,
    uiState: StationInfoUiState,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    colors: StationInfoBottomSheetColors? = null,
) {
    val resolvedColors = colors ?: rememberDefaultStationInfoBottomSheetColors()
    // The header's logo is preferred, and a blank string counts as absent. For example, a header
    // logo of "" with loaded info carrying a logo falls through to the info logo. While the state
    // is not Content, only the header logo can be used.
    val logoUrl = header.stationLogoUrl?.takeIf { it.isNotBlank() }
        ?: (uiState as? StationInfoUiState.Content)?.info?.logoUrl?.takeIf { it.isNotBlank() }
    // Only the touch layout uses this state; each TV column remembers its own.
    val scrollState = rememberScrollState()
    val useTvVisuals = rememberShouldUseTvRemoteFocusVisuals()

    // Keyed on header and sheetState, so opening the sheet for a different header expands it
    // again. Any exception thrown by expand() is caught by runCatching and dropped, so it does not
    // propagate out of the effect.
    LaunchedEffect(header, sheetState) {
        runCatching { sheetState.expand() }
    }

    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        modifier = modifier.testTag("station_info_sheet"),
        shape = createTopRoundedShape(MaterialTheme.shapes.extraLarge),
        containerColor = resolvedColors.containerColor,
        contentColor = resolvedColors.contentColor,
        tonalElevation = 0.dp,
        dragHandle = if (useTvVisuals) {
            // TV remote users cannot drag, so no handle is drawn.
            null
        } else {
            {
                BottomSheetDefaults.DragHandle(
                    color = resolvedColors.dragHandleColor,
                )
            }
        },
    ) {
        // BoxWithConstraints exposes the height the sheet can use, so the content can be capped
        // relative to it.
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Leaves a strip of the parent visible above the sheet; for example, 800dp available
            // gives a 736dp cap.
            val sheetMaxHeight = maxHeight * 0.92f
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = sheetMaxHeight)
                    .padding(
                        horizontal = BottomSheetSpacingTokens.outerHorizontalPadding,
                        vertical = StationInfoSheetTokens.contentPaddingVertical,
                    )
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
            ) {
                StationInfoHeader(
                    stationName = header.stationName,
                    logoUrl = logoUrl,
                    colors = resolvedColors,
                )
                Spacer(Modifier.height(AppSpacingTokens.content))
                // On TV, fill = true makes the body take all the height left under the header,
                // giving the fillMaxSize TV columns a bounded height to fill and scroll within. On
                // touch, fill = false lets the body shrink to its content while verticalScroll
                // handles overflow. The TV branch adds no scroll here because each TV column
                // scrolls itself.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = useTvVisuals)
                        .testTag("station_info_sheet_scroll")
                        .then(if (useTvVisuals) Modifier else Modifier.verticalScroll(scrollState)),
                    verticalArrangement = Arrangement.spacedBy(StationInfoSheetTokens.sectionSpacing),
                ) {
                    // Idle and Loading look the same to the user, so both show the spinner.
                    when (uiState) {
                        StationInfoUiState.Idle,
                        StationInfoUiState.Loading,
                        -> StationInfoLoading(colors = resolvedColors)
                        is StationInfoUiState.Content -> StationInfoContent(
                            content = uiState,
                            colors = resolvedColors,
                            useTvFocusLayout = useTvVisuals,
                        )
                        is StationInfoUiState.Error -> StationInfoErrorState(uiState.error, resolvedColors)
                    }
                }
            }
        }
    }
}

/**
 * Internal so other sheets can reuse the card. subtitle is optional and adds a muted second line.
 */
@Composable
internal fun StationInfoHeader(
    stationName: String,
    logoUrl: String?,
    colors: StationInfoBottomSheetColors,
    subtitle: String? = null,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(StationInfoSheetTokens.headerCardCornerRadius),
        color = colors.headerContainerColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = StationInfoSheetTokens.headerVerticalPadding),
            horizontalArrangement = Arrangement.spacedBy(StationInfoSheetTokens.headerSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(StationInfoSheetTokens.headerLogoSize)
                    .testTag("station_info_header_logo"),
                contentAlignment = Alignment.Center,
            ) {
                // The box fixes the logo size; the image fills it with Fit scaling, so wide or
                // tall logos are letterboxed rather than cropped.
                StationLogoImage(
                    logoUrl = logoUrl,
                    contentDescription = stringResource(R.string.player_station_logo_cd),
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(
                        StationInfoSheetTokens.headerLogoCornerRadius,
                    ),
                    showFallbackIcon = true,
                    showBackground = false,
                    contentScale = ContentScale.Fit,
                    alignment = Alignment.Center,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.detail),
                horizontalAlignment = Alignment.Start,
            ) {
                // Long names are cut to two lines with an ellipsis. Font size and line height are
                // scaled for the window size via forWindow().
                Text(
                    text = stationName,
                    color = colors.contentColor,
                    letterSpacing = StationTypographyTokens.nameLetterSpacing,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = AppHeaderTextTokens.textSize.forWindow(),
                        fontWeight = AppHeaderTextTokens.weight,
                        lineHeight = AppHeaderTextTokens.lineHeight.forWindow(),
                    ),
                )
                // A null subtitle draws nothing, but an empty string still adds a Text and its
                // spacing.
                subtitle?.let {
                    Text(
                        text = it,
                        color = colors.mutedContentColor,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
        }
    }
}

/**
 * The default colour argument only applies when a caller omits it; the sheet always passes its
 * resolved colours.
 */
@Composable
private fun StationInfoLoading(
    colors: StationInfoBottomSheetColors = rememberDefaultStationInfoBottomSheetColors(),
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(color = colors.progressColor)
        Spacer(Modifier.size(StationInfoSheetTokens.loadingSpacing))
        Text(
            text = stringResource(R.string.station_info_loading),
            color = colors.mutedContentColor,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun StationInfoErrorState(
    error: StationInfoError,
    colors: StationInfoBottomSheetColors,
) {
    // The when is exhaustive over the three error kinds, so adding a kind to StationInfoError
    // forces a message to be chosen here.
    val message = when (error) {
        StationInfoError.Network -> stringResource(R.string.station_info_error_network)
        StationInfoError.NotFound -> stringResource(R.string.station_info_error_not_found)
        StationInfoError.Unknown -> stringResource(R.string.station_info_error_unknown)
    }
    Text(
        text = message,
        color = colors.errorColor,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * Builds three ordered groups of fields from the optional info properties and then renders either
 * the TV two-column layout or the touch single-column layout. When no field exists, it shows a
 * placeholder instead.
 */
@Composable
private fun StationInfoContent(
    content: StationInfoUiState.Content,
    colors: StationInfoBottomSheetColors,
    useTvFocusLayout: Boolean,
) {
    val info = content.info
    // Null properties are skipped, so each group holds only present values, in the fixed order
    // country, region, city.
    val locationFields = buildList {
        info.countryName?.let { add(StationInfoField(R.string.station_info_country, it)) }
        info.regionName?.let { add(StationInfoField(R.string.station_info_region, it)) }
        info.cityName?.let { add(StationInfoField(R.string.station_info_city, it)) }
    }
    val infoFields = buildList {
        // An empty genre list adds no field. Otherwise genres are joined into one value, e.g.
        // ["Jazz", "Blues"] becomes "Jazz, Blues".
        if (info.genres.isNotEmpty()) {
            add(StationInfoField(R.string.station_info_genres, info.genres.joinToString(", ")))
        }
        // The website is the only field marked as a link, which later selects link colours and the
        // click handler.
        info.website?.let {
            add(StationInfoField(R.string.station_info_website, it, isLink = true))
        }
        info.description?.let { add(StationInfoField(R.string.station_info_description, it)) }
    }
    val addressFields = buildList {
        info.address?.let { add(StationInfoField(R.string.station_info_address, it)) }
        info.frequency?.let { add(StationInfoField(R.string.station_info_frequency, it)) }
    }

    // If all three groups are empty, the placeholder is shown and nothing else is composed.
    if (locationFields.isEmpty() && infoFields.isEmpty() && addressFields.isEmpty()) {
        Text(
            text = stringResource(R.string.station_info_empty),
            color = colors.mutedContentColor,
            style = MaterialTheme.typography.bodySmall,
        )
        return
    }

    // Captured here because openStationWebsite runs in click callbacks, outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current

    // The TV layout splits the description into its own right-hand column so long text can be
    // scrolled separately from the short fields.
    if (useTvFocusLayout) {
        val leftFocusRequester = remember { FocusRequester() }
        val rightFocusRequester = remember { FocusRequester() }
        // The description is found by its label resource, so changing that label id in infoFields
        // would silently move it back into the left column.
        val descriptionField = infoFields.firstOrNull { it.labelRes == R.string.station_info_description }
        val nonDescriptionInfoFields = infoFields.filterNot { it.labelRes == R.string.station_info_description }
        // The left column keeps the touch layout's group order: location, then info without the
        // description, then address.
        val leftColumnFields = locationFields + nonDescriptionInfoFields + addressFields

        // Keyed on Unit, so focus is placed on the left column once when this layout enters
        // composition, not on every recomposition.
        LaunchedEffect(Unit) {
            leftFocusRequester.requestFocus()
        }

        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(StationInfoSheetTokens.sectionSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            // The column itself takes focus only when it has no focusable field items.
            StationInfoTvScrollColumn(
                modifier = Modifier.weight(1f),
                requester = leftFocusRequester,
                focusable = leftColumnFields.isEmpty(),
                onEdge = if (descriptionField != null && leftColumnFields.isNotEmpty()) {
                    { rightFocusRequester.requestFocus() }
                } else {
                    // There is no right column to jump to, so the right-arrow key is not
                    // intercepted.
                    null
                },
                direction = Key.DirectionRight,
            ) {
                // With no other fields, the description is shown alone on the left. The item is
                // not focusable, so the column itself takes focus (focusable is true) and scrolls
                // it.
                if (leftColumnFields.isEmpty() && descriptionField != null) {
                    StationInfoFieldItem(
                        field = descriptionField,
                        containerColor = colors.fieldContainerColor,
                        colors = colors,
                    )
                }
                // Every left item is focusable so D-pad up/down moves between items through normal
                // focus search. The link item also gets a click handler.
                leftColumnFields.forEach { field ->
                    StationInfoFieldItem(
                        field = field,
                        containerColor = colors.fieldContainerColor,
                        onClick = if (field.isLink) {
                            { url -> openStationWebsite(context, url) }
                        } else {
                            null
                        },
                        focusable = true,
                        colors = colors,
                    )
                }
            }

            // This is the same condition that set the left column's onEdge, so rightFocusRequester
            // is attached whenever the left column can request it.
            if (descriptionField != null && leftColumnFields.isNotEmpty()) {
                StationInfoTvScrollColumn(
                    modifier = Modifier.weight(1f),
                    requester = rightFocusRequester,
                    onEdge = { leftFocusRequester.requestFocus() },
                    direction = Key.DirectionLeft,
                ) {
                    // The description item is not focusable; the right column itself holds focus
                    // and scrolls the text half a viewport per key press.
                    StationInfoFieldItem(
                        field = descriptionField,
                        containerColor = colors.fieldContainerColor,
                        colors = colors,
                    )
                }
            }
        }
        // The return keeps the touch layout below from also being composed.
        return
    }

    // The touch layout stacks the same groups in one column, which the parent's verticalScroll
    // scrolls.
    Column(
        verticalArrangement = Arrangement.spacedBy(StationInfoSheetTokens.fieldSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // Location values are capped at two lines; info and address values use the default of
        // unlimited lines.
        locationFields.forEach { field ->
            StationInfoFieldItem(
                field = field,
                containerColor = colors.fieldContainerColor,
                maxLines = 2,
                colors = colors,
            )
        }
        infoFields.forEach { field ->
            StationInfoFieldItem(
                field = field,
                containerColor = colors.fieldContainerColor,
                onClick = if (field.isLink) {
                    { url -> openStationWebsite(context, url) }
                } else {
                    null
                },
                colors = colors,
            )
        }
        addressFields.forEach { field ->
            StationInfoFieldItem(
                field = field,
                containerColor = colors.fieldContainerColor,
                colors = colors,
            )
        }
    }
}

/**
 * A focus-target column that scrolls its own content. It handles D-pad keys before its children
 * see them: the given direction key calls onEdge to move focus to the neighbouring column, and
 * up/down scroll only when the column itself is focusable.
 */
@Composable
private fun StationInfoTvScrollColumn(
    modifier: Modifier,
    requester: FocusRequester,
    focusable: Boolean = true,
    onEdge: (() -> Unit)?,
    direction: Key,
    content: @Composable () -> Unit,
) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Tracked so the highlight is drawn only while this column holds focus.
    var isFocused by remember { mutableStateOf(false) }
    val tvColumnModifier = modifier
        .fillMaxSize()
        .focusRequester(requester)
        .onFocusChanged { isFocused = it.isFocused }
        .appTvRemoteFocusHighlight(
            focused = isFocused,
            shape = RoundedCornerShape(StationInfoSheetTokens.fieldCornerRadius),
        )
        // The edge key hands focus to the neighbouring column; up/down scroll a focusable column.
        .onPreviewKeyEvent { event ->
            if (event.type != KeyEventType.KeyDown) {
                // Only key-down is handled; key-up and repeats of other types pass through
                // unconsumed.
                false
            } else if (event.key == direction && onEdge != null) {
                onEdge()
                // Consuming the key stops the default focus search from also moving focus in that
                // direction.
                true
            } else if (focusable && (event.key == Key.DirectionDown || event.key == Key.DirectionUp)) {
                // Each press scrolls half the visible height, e.g. a 600px viewport moves 300px.
                // When the column is not focusable, up/down fall through so focus can move between
                // its focusable items instead.
                val step = scrollState.viewportSize / 2f
                val delta = if (event.key == Key.DirectionDown) step else -step
                // The animation runs in the composition-bound scope, so the key is consumed at
                // once and the scroll is cancelled if the column leaves composition.
                coroutineScope.launch { scrollState.animateScrollBy(delta) }
                true
            } else {
                false
            }
        }
        .let { base ->
            if (focusable) base.focusable() else base
        }

    // Focus and key modifiers sit before verticalScroll so they apply to the whole viewport. The
    // padding sits inside the scrolled content.
    Column(
        modifier = tvColumnModifier
            .verticalScroll(scrollState)
            .padding(AppSpacingTokens.content),
        verticalArrangement = Arrangement.spacedBy(StationInfoSheetTokens.fieldSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

/**
 * Draws one label/value card. A link field with an onClick becomes pressable and opens its value.
 * Otherwise, a focusable field gets focus tracking and a highlight. All other fields are plain,
 * non-interactive cards.
 */
@Composable
private fun StationInfoFieldItem(
    field: StationInfoField,
    modifier: Modifier = Modifier,
    containerColor: Color,
    maxLines: Int = Int.MAX_VALUE,
    onClick: ((String) -> Unit)? = null,
    focusable: Boolean = false,
    colors: StationInfoBottomSheetColors,
) {
    val labelStyle = MaterialTheme.typography.labelLarge.copy(
        fontSize = StationInfoSheetTokens.fieldLabelTextSize.forWindow(),
        fontWeight = FontWeight.SemiBold,
        lineHeight = StationInfoSheetTokens.fieldLabelLineHeight.forWindow(),
    )
    val valueStyle = MaterialTheme.typography.bodyLarge.copy(
        fontSize = StationInfoSheetTokens.fieldValueTextSize.forWindow(),
        lineHeight = StationInfoSheetTokens.fieldValueLineHeight.forWindow(),
    )
    var isFocused by remember { mutableStateOf(false) }
    // The link case is checked first, so a focusable link field uses the press modifier and skips
    // the focus branch. A link field without onClick falls through to the next cases.
    val clickModifier = when {
        field.isLink && onClick != null -> {
            Modifier.appSelectionListItemPress(
                onClick = { onClick(field.value) },
                shape = RoundedCornerShape(StationInfoSheetTokens.fieldCornerRadius),
            )
        }
        // Lets a non-clickable TV item receive D-pad focus and show where focus is, which the left
        // column's up/down navigation relies on.
        focusable -> {
            Modifier
                .onFocusChanged { isFocused = it.isFocused }
                .appTvRemoteFocusHighlight(
                    focused = isFocused,
                    shape = RoundedCornerShape(StationInfoSheetTokens.fieldCornerRadius),
                )
                .focusable()
        }
        else -> Modifier
    }
    // Link fields always use the link container colour, ignoring the containerColor argument.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .then(clickModifier),
        shape = RoundedCornerShape(StationInfoSheetTokens.fieldCornerRadius),
        color = if (field.isLink) colors.linkContainerColor else containerColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        StationInfoFieldValueBlock(
            field = field,
            maxLines = maxLines,
            modifier = Modifier.padding(AppSpacingTokens.content),
            valueStyle = valueStyle,
            labelStyle = labelStyle,
            colors = colors,
        )
    }
}

/**
 * Stacks the muted label above the value. The value is ellipsized once it exceeds maxLines, and
 * link values use the link content colour.
 */
@Composable
private fun StationInfoFieldValueBlock(
    field: StationInfoField,
    maxLines: Int = Int.MAX_VALUE,
    modifier: Modifier = Modifier,
    valueStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    labelStyle: TextStyle = MaterialTheme.typography.labelLarge.copy(
        fontWeight = FontWeight.SemiBold,
    ),
    colors: StationInfoBottomSheetColors,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(field.labelRes),
            color = colors.mutedContentColor,
            style = labelStyle,
        )
        Spacer(Modifier.height(StationInfoSheetTokens.labelSpacing))
        Text(
            text = field.value,
            color = if (field.isLink) colors.linkContentColor else colors.contentColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = valueStyle,
        )
    }
}

/**
 * Builds a view intent for a station website and launches it. Any failure to start it is logged
 * rather than thrown.
 */
private fun openStationWebsite(context: Context, url: String) {
    val normalizedUrl = url.trim()
    // Whitespace is trimmed first, so an all-space value opens nothing.
    if (normalizedUrl.isBlank()) return
    val hasScheme = normalizedUrl.startsWith("http://", ignoreCase = true) ||
        normalizedUrl.startsWith("https://", ignoreCase = true)
    val targetUrl = if (hasScheme) normalizedUrl else "https://$normalizedUrl"
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(targetUrl),
    )
    // Starting the intent can throw, for example when no installed app handles the view intent;
    // runCatching turns that into a warning log with the final URL.
    runCatching {
        context.startActivitySuppressingNextAppOpenAd(intent, "station_website")
    }.onFailure { error ->
        AppLog.w("StationInfoSheet", "Failed to open website: $targetUrl", error)
    }
}

/**
 * Remembered per colour scheme, so the colour object is rebuilt only when the theme's scheme
 * changes, such as a switch between light and dark.
 */
@Composable
fun rememberDefaultStationInfoBottomSheetColors(): StationInfoBottomSheetColors {
    val colorScheme = MaterialTheme.colorScheme

    return remember(colorScheme) {
        resolveDefaultStationInfoBottomSheetColors(colorScheme)
    }
}

/**
 * Derives the sheet colours from the overflow sheet's defaults, plus the scheme's error colour and
 * several transparent containers. The thirteen arguments are positional, so their order must match
 * the parameter order of StationInfoBottomSheetColors. The muted colour is used twice, once at 86%
 * alpha.
 */
fun resolveDefaultStationInfoBottomSheetColors(colorScheme: ColorScheme): StationInfoBottomSheetColors {
    val baseColors = resolveDefaultBottomPlayerOverflowSheetColors(colorScheme)
    return StationInfoBottomSheetColors(
        baseColors.containerColor,
        baseColors.contentColor,
        baseColors.mutedContentColor,
        Color.Transparent,
        Color.Transparent,
        Color.Transparent,
        baseColors.accentColor,
        Color.Transparent,
        Color.Transparent,
        baseColors.mutedContentColor,
        baseColors.mutedContentColor.copy(alpha = 0.86f),
        colorScheme.error,
        baseColors.accentColor,
    )
}
