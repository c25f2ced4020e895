/*
 * Builds the Compose list rows for countries, genres and languages, plus the small icon buttons
 * used in their trailing slots. Each row reads the screen size from LocalConfiguration and turns
 * it into size metrics through resolveContentAwareListItemMetrics; the genre row also uses the
 * station-list metrics. One MutableInteractionSource per row carries focus, from focusable, and
 * press, from clickable, so the TV focus highlight and the pressed background follow the same
 * input. Click, TV activation and focus are attached only when onClick is non-null.
 * StationCountMetadata shows a count as a locale-formatted number.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.ui.theme.appCardBorderStroke
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor
import java.text.NumberFormat
import java.util.Locale

/**
 * Returns primary when active; otherwise onSurface at 66% alpha, which FavoriteIcon also uses for
 * its unfavorited star.
 */
@Composable
internal fun ActionIconTint(active: Boolean): Color = if (active) {
    MaterialTheme.colorScheme.primary
} else {
    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.66f)
}

/**
 * The touch target uses favoriteActionTouchSize while the star is drawn at favoriteIconSize, so
 * the tappable area can differ from the glyph. Only the tint shows the favorite state: the theme's
 * favorite color when true, the inactive action tint when false. The caller supplies
 * contentDescription, so it is not changed here.
 */
@Composable
internal fun FavoriteIcon(
    favorite: Boolean,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    AppIconActionButton(
        onClick = onClick,
        modifier = modifier,
        size = ContentAwareListItemTokens.favoriteActionTouchSize,
        shape = AppInteractionTokens.compactActionShape,
        enabled = enabled,
    ) {
        Icon(
            painter = painterResource(R.drawable.ui_icon_star_24),
            contentDescription = contentDescription,
            modifier = Modifier.size(ContentAwareListItemTokens.favoriteIconSize),
            tint = if (favorite) {
                MaterialTheme.colorScheme.appFavoriteIconColor
            } else {
                ActionIconTint(active = false)
            },
        )
    }
}

/**
 * Generic trailing action slot: onClick may be null and is passed on to AppIconActionButton
 * unchanged, and iconScale becomes the button's pressedScale, 0.94 by default.
 */
@Composable
internal fun ActionButtons(
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    iconScale: Float = 0.94f,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    AppIconActionButton(
        onClick = onClick,
        modifier = modifier,
        size = ContentAwareListItemTokens.actionTouchSize,
        shape = AppInteractionTokens.compactActionShape,
        pressedScale = iconScale,
        enabled = enabled,
    ) {
        content()
    }
}

/**
 * When interactive is false the row keeps a transparent background and never reads the pressed
 * state, but a non-null onClick still handles taps, TV activation and focus. highlightFlag is only
 * forwarded to the artwork as its selected state.
 */
@Composable
internal fun CountryListItem(
    name: String,
    count: Int,
    countryCode: String?,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
    highlightFlag: Boolean = false,
    interactive: Boolean = true,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val configuration = LocalConfiguration.current
    // Keyed on both screen dimensions, so the metrics are recomputed only when the width or height
    // changes, for example on rotation, and not on every recomposition.
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    ) {
        resolveContentAwareListItemMetrics(
            widthDp = configuration.screenWidthDp,
            heightDp = configuration.screenHeightDp,
        )
    }
    // Shared by clickable and focusable below; isFocused and isPressed both read from this one
    // source.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The && short-circuits, so for a non-interactive row the pressed state is never read and
    // stays false.
    val isPressed = interactive && rememberAppTransientPressed(interactionSource)
    val containerColor = if (interactive) {
        rememberAppPressedContainerColor(isPressed)
    } else {
        Color.Transparent
    }
    Column(
        modifier = modifier
            .appTvInitialContentFocus()
            .fillMaxWidth()
            .clip(AppInteractionTokens.rowShape)
            .background(containerColor)
            .appTvRemoteFocusHighlight(
                focused = isFocused,
                shape = AppInteractionTokens.rowShape,
            )
            .then(
                if (onClick != null) {
                    // When onClick is null none of this is attached, so the row cannot be clicked
                    // or focused and isFocused stays false.
                    Modifier
                        .then(
                            if (interactive) {
                                Modifier.clickable(
                                    interactionSource = interactionSource,
                                    indication = ripple(bounded = true),
                                ) { onClick() }
                            } else {
                                // With no interaction source and no indication, a tap still calls
                                // onClick, but there is no ripple and no pressed color. Focus is
                                // still reported, because focusable below uses the shared source.
                                Modifier.clickable(
                                    interactionSource = null,
                                    indication = null,
                                ) { onClick() }
                            },
                        )
                        .appTvRemoteActivation(onClick = { onClick() })
                        .focusable(interactionSource = interactionSource)
                } else {
                    Modifier
                },
            ),
    ) {
        // The row has a fixed height of artwork plus padding on both sides, e.g. compact landscape
        // gives 38 + 2 × 9 = 56dp and expanded gives 48 + 2 × 13 = 74dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(metrics.roundArtworkSize + metrics.verticalPadding * 2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 8dp gap is added only when a leading slot is given, so rows without one start
            // directly at the artwork.
            leading?.let {
                it()
                Spacer(Modifier.width(8.dp))
            }

            CountryRoundArtwork(
                countryCode = countryCode,
                countryName = name,
                size = metrics.roundArtworkSize,
                selected = highlightFlag,
            )

            Spacer(Modifier.width(metrics.flagToTextSpacing))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = name,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                )

                Spacer(Modifier.height(3.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(R.drawable.ui_icon_signal_stream_24),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.62f),
                    )

                    Spacer(Modifier.width(5.dp))

                    // The raw Int is shown with no locale grouping, unlike StationCountMetadata,
                    // so 12345 appears as "12345".
                    Text(
                        text = count.toString(),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f),
                    )
                }
            }

            // The spacer sits inside the let, so no trailing gap is left when trailing is null.
            trailing?.let {
                Spacer(Modifier.width(ContentAwareListItemTokens.actionSpacing))
                it()
            }
        }

        // Only the divider's alpha comes from tokens; its thickness is fixed at 1dp.
        if (showDivider) {
            HorizontalDivider(
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.onSurface.copy(
                    alpha = ContentAwareListItemTokens.dividerAlpha,
                ),
            )
        }
    }
}

/**
 * Mixes two metric sets: artwork size and the artwork-to-text gap come from the content-aware
 * metrics, while row height, padding and text sizes come from the station-list metrics. Unlike
 * CountryListItem it has no interactive flag, so the pressed background is always active. enabled
 * is accepted but not read in this body.
 */
@Composable
internal fun GenreListItem(
    name: String,
    count: Int,
    imageUrl: String? = null,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
    enabled: Boolean = true,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val configuration = LocalConfiguration.current
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    ) {
        resolveContentAwareListItemMetrics(
            widthDp = configuration.screenWidthDp,
            heightDp = configuration.screenHeightDp,
        )
    }
    // Same screen-size keys as the metrics above, so both sets are recomputed together.
    val stationMetrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    ) {
        resolveStationListItemMetrics(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
        )
    }
    val logoShape = CircleShape
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isPressed = rememberAppTransientPressed(interactionSource)
    Column(
        modifier = modifier
            .appTvInitialContentFocus()
            .fillMaxWidth()
            .clip(AppInteractionTokens.rowShape)
            .background(rememberAppPressedContainerColor(isPressed))
            .appTvRemoteFocusHighlight(
                focused = isFocused,
                shape = AppInteractionTokens.rowShape,
            )
            .then(
                if (onClick != null) {
                    Modifier
                        .appTvRemoteActivation(onClick = { onClick() })
                        .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                    ) { onClick() }
                        .focusable(interactionSource = interactionSource)
                } else {
                    Modifier
                },
            ),
    ) {
        // heightIn is applied before padding, so the minimum includes the padding: the content
        // area inside is therefore at least squareLogoSize tall. Because this is a minimum and not
        // a fixed height, larger text can make the row taller instead of being clipped.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(
                    min = stationMetrics.squareLogoSize +
                        (stationMetrics.contentVerticalPadding + stationMetrics.verticalPadding) * 2,
                )
                .padding(
                    vertical = stationMetrics.contentVerticalPadding + stationMetrics.verticalPadding,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leading?.let {
                it()
                Spacer(Modifier.width(8.dp))
            }

            // The artwork is drawn at roundArtworkSize, not squareLogoSize, so it can be smaller
            // than the minimum content height it sits in.
            GenreArtwork(
                artworkUrl = imageUrl,
                genreName = name,
                size = metrics.roundArtworkSize,
                shape = logoShape,
                stroke = appCardBorderStroke(),
            )

            Spacer(Modifier.width(metrics.flagToTextSpacing))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                // The auto-size setting is built from the station title font size, so a long genre
                // name can shrink before the ellipsis applies, within StationTypographyTokens'
                // bounds.
                Text(
                    text = name,
                    maxLines = 1,
                    autoSize = StationTypographyTokens.titleAutoSize(stationMetrics.titleFontSize),
                    overflow = TextOverflow.Ellipsis,
                    style = StationTypographyTokens.listTitleStyle(
                        baseStyle = MaterialTheme.typography.bodyLarge,
                        fontSize = stationMetrics.titleFontSize,
                        lineHeight = stationMetrics.titleLineHeight,
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                )

                Spacer(Modifier.height(StationListItemTokens.titleSubtitleSpacing))

                // The subtitle sizes come from stationMetrics, keeping the count line in the same
                // scale as the title above it.
                StationCountMetadata(
                    count = count,
                    textMetrics = stationMetrics,
                )
            }

            // Same rule as in the other rows: the gap exists only when a trailing slot is present.
            if (trailing != null) {
                Spacer(Modifier.width(ContentAwareListItemTokens.actionSpacing))
                trailing()
            }
        }

        if (showDivider) {
            HorizontalDivider(
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.onSurface.copy(
                    alpha = ContentAwareListItemTokens.dividerAlpha,
                ),
            )
        }
    }
}

/**
 * The row height is the fixed textRowHeight from the metrics (60, 64 or 72dp), not artwork plus
 * padding as in CountryListItem. flagRes is passed to LanguageRoundArtwork as its index argument.
 */
@Composable
internal fun LanguageListItem(
    flagRes: Int,
    languageCode: String?,
    name: String,
    count: Int,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val configuration = LocalConfiguration.current
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    ) {
        resolveContentAwareListItemMetrics(
            widthDp = configuration.screenWidthDp,
            heightDp = configuration.screenHeightDp,
        )
    }
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isPressed = rememberAppTransientPressed(interactionSource)
    Column(
        modifier = modifier
            .appTvInitialContentFocus()
            .fillMaxWidth()
            .clip(AppInteractionTokens.rowShape)
            .background(rememberAppPressedContainerColor(isPressed))
            .appTvRemoteFocusHighlight(
                focused = isFocused,
                shape = AppInteractionTokens.rowShape,
            )
            .then(
                if (onClick != null) {
                    Modifier
                        .appTvRemoteActivation(onClick = { onClick() })
                        .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                    ) { onClick() }
                        .focusable(interactionSource = interactionSource)
                } else {
                    Modifier
                },
            ),
    ) {
        // A fixed height means a leading or trailing slot taller than textRowHeight is cut to this
        // height instead of growing the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(metrics.textRowHeight),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leading?.let {
                it()
                Spacer(Modifier.width(8.dp))
            }

            LanguageRoundArtwork(
                index = flagRes,
                languageCode = languageCode,
                languageName = name,
                size = metrics.roundArtworkSize,
            )

            Spacer(Modifier.width(metrics.flagToTextSpacing))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = name,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.onSurface,
                )

                Spacer(Modifier.height(3.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(R.drawable.ui_icon_signal_stream_24),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.62f),
                    )

                    Spacer(Modifier.width(5.dp))

                    // Like the country row, the count is shown unformatted.
                    Text(
                        text = count.toString(),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f),
                    )
                }
            }

            trailing?.let {
                Spacer(Modifier.width(ContentAwareListItemTokens.actionSpacing))
                it()
            }
        }

        if (showDivider) {
            HorizontalDivider(
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.onSurface.copy(
                    alpha = ContentAwareListItemTokens.dividerAlpha,
                ),
            )
        }
    }
}

/**
 * Shows the count after a signal icon, in the subtitle size and line height of the given station
 * metrics.
 */
@Composable
internal fun StationCountMetadata(
    count: Int,
    textMetrics: StationListItemMetrics,
    modifier: Modifier = Modifier,
) {
    // Uses the first locale from the current configuration and falls back to the JVM default when
    // get(0) returns null, for example on an empty list.
    val locale = (
        ConfigurationCompat.getLocales(LocalConfiguration.current)
            ?.get(0)
            ?: Locale.getDefault()
        )
    // Keyed on count and locale, so a language change formats the count again: 12345 becomes
    // "12,345" under an English locale and "12.345" under a German one.
    val formattedCount = remember(count, locale) {
        NumberFormat.getIntegerInstance(locale).format(count)
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ui_icon_signal_stream_24),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.62f),
        )

        Spacer(Modifier.width(5.dp))

        // maxLines = 1 with no overflow setting, so a count wider than the space is cut off at the
        // edge with no ellipsis.
        Text(
            text = formattedCount,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = textMetrics.subtitleFontSize,
                lineHeight = textMetrics.subtitleLineHeight,
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f),
        )
    }
}

/**
 * Picks one of three fixed metric sets from the screen size in dp; a caller gets the same result
 * for the same pair of dimensions.
 */
internal fun resolveContentAwareListItemMetrics(
    widthDp: Int,
    heightDp: Int,
): ContentAwareListItemMetrics {
    // Short landscape screens get tighter rows, wide screens get larger ones.
    val compactLandscape = widthDp > heightDp && heightDp < 600
    // Checked only after compactLandscape, so a 900×500 landscape screen gets the compact set even
    // though its width is at least 600.
    val expanded = widthDp >= 600

    // Order of cases: 1280×800 is landscape but 800 ≥ 600, so it is expanded; 600×600 is not
    // landscape, so it is expanded; 400×800 falls to the default set.
    return when {
        compactLandscape -> ContentAwareListItemMetrics(
            verticalPadding = 9.dp,
            roundArtworkSize = 38.dp,
            textRowHeight = 60.dp,
            flagToTextSpacing = 12.dp,
        )

        // Every size in this set is larger than in the compact one: 48dp artwork against 38dp, and
        // a 72dp text row against 60dp.
        expanded -> ContentAwareListItemMetrics(
            verticalPadding = 13.dp,
            roundArtworkSize = 48.dp,
            textRowHeight = 72.dp,
            flagToTextSpacing = 16.dp,
        )

        else -> ContentAwareListItemMetrics(
            verticalPadding = ContentAwareListItemTokens.verticalPadding,
            roundArtworkSize = ContentAwareListItemTokens.roundArtworkSize,
            textRowHeight = 64.dp,
            flagToTextSpacing = 14.dp,
        )
    }
}
