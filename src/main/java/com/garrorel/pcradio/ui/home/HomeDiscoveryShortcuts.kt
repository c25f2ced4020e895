/*
 * Lays out the home discovery shortcuts as a grid of tappable cards, one per HomeDiscoveryShortcut
 * entry, and reports taps through onOpen. It first picks one or two columns by measuring every
 * localized label against the text width a half-width card would leave. It then chunks the entries
 * into rows of that size. The same label style drives both measuring and rendering, so the column
 * choice tracks what the cards will show.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.em
import androidx.core.os.ConfigurationCompat
import com.garrorel.pcradio.ui.components.ListEntryCard
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.HomeDiscoveryShortcutColors
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import kotlin.ranges.coerceAtLeast

/**
 * The shortcut set comes from the enum entries, and the only output is onOpen, called with the
 * tapped entry.
 */
@Composable
fun HomeDiscoveryShortcuts(
    onOpen: (HomeDiscoveryShortcut) -> Unit,
    modifier: Modifier = Modifier,
) {
    // BoxWithConstraints exposes maxWidth after the horizontal padding is taken off, and that
    // width drives the column decision below.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = AppSpacingTokens.screenHorizontalPadding,
                end = AppSpacingTokens.screenHorizontalPadding,
                bottom = HomeLayoutTokens.sectionSpacing,
            ),
    ) {
        val density = LocalDensity.current
        // Remembered so the measurer and its cache survive recomposition; it only tests labels and
        // never draws them.
        val textMeasurer = rememberTextMeasurer()
        // Labels are resolved here only for measurement, and each card resolves its own title
        // again below.
        val labels = HomeDiscoveryShortcut.entries.map { shortcut ->
            stringResource(shortcut.title)
        }
        // Simple line breaking, no hyphens, the device's first locale (falling back to "en") and a
        // fixed 1.25em line height keep wrapping predictable. Every card gets this same style, so
        // measurement and rendering agree.
        val baseLabelStyle = MaterialTheme.typography.labelLarge.copy(
            lineBreak = LineBreak.Simple,
            hyphens = Hyphens.None,
            localeList = LocaleList(
                ConfigurationCompat.getLocales(LocalConfiguration.current)[0]?.toLanguageTag() ?: "en",
            ),
            lineHeight = 1.25.em,
        )
        // Two columns only if every label fits in two lines of a half-width card at the reduced font size.
        val prefersTwoColumns =
            maxWidth >= HomeDiscoveryShortcutTokens.twoColumnMinWidth &&
                density.fontScale < 1.5f &&
                labels.none { label ->
                    textMeasurer.measure(
                        text = label,
                        style = baseLabelStyle.copy(
                            fontSize = baseLabelStyle.fontSize * 0.85f,
                        ),
                        maxLines = 2,
                        constraints = Constraints(
                            maxWidth = with(density) {
                                (
                                    (
                                        (
                                            maxWidth -
                                                AppSpacingTokens.content
                                            ) / 2
                                        ) -
                                        HomeDiscoveryShortcutTokens.horizontalContentPadding * 2 -
                                        HomeDiscoveryShortcutTokens.iconSize -
                                        AppSpacingTokens.content
                                    ).roundToPx()
                            }.coerceAtLeast(1),
                        ),
                    ).hasVisualOverflow
                }
        // Text width per half card is (maxWidth - gap) / 2, minus both paddings, the icon and the
        // icon gap, floored at 1px so Constraints never gets a negative bound. With assumed values
        // of 360dp width, a 12dp gap, 16dp padding and a 24dp icon, that is (360 - 12) / 2 = 174,
        // then 174 - 32 - 24 - 12 = 106dp. Any of three cases gives one column: a width under
        // twoColumnMinWidth, a font scale of 1.5 or more, or a label overflowing two lines.
        val columnCount = if (prefersTwoColumns) 2 else 1

        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
        ) {
            // chunked leaves a shorter last row when the entry count is not a multiple of
            // columnCount, and weight(1f) lets that lone card take the full row width.
            HomeDiscoveryShortcut.entries.chunked(columnCount).forEach { rowItems ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
                    verticalAlignment = Alignment.Top,
                ) {
                    rowItems.forEach { shortcut ->
                        val label = stringResource(shortcut.title)
                        // IntrinsicSize.Min on the row plus fillMaxHeight stretch each card to the
                        // tallest in its row, and heightIn sets a floor. The click lambda is
                        // remembered per onOpen and shortcut so the callback stays stable, and the
                        // test tag uses the enum constant name.
                        ListEntryCard(
                            title = label,
                            onClick = remember(onOpen, shortcut) { { onOpen(shortcut) } },
                            modifier = Modifier
                                .weight(1f)
                                .heightIn(min = HomeDiscoveryShortcutTokens.minCardHeight)
                                .fillMaxHeight()
                                .testTag("home_shortcut_${shortcut.name}"),
                            autoSize = StationTypographyTokens.titleAutoSize(baseLabelStyle.fontSize),
                            leadingContent = {
                                Image(
                                    painter = painterResource(shortcut.icon),
                                    contentDescription = null,
                                    modifier = Modifier.size(HomeDiscoveryShortcutTokens.iconSize),
                                )
                            },
                            contentPadding = HomeDiscoveryShortcutTokens.contentPadding,
                            leadingSpacing = AppSpacingTokens.content,
                            containerColor = HomeDiscoveryShortcutColors.container(
                                scheme = MaterialTheme.colorScheme,
                                color = shortcut.accent,
                            ),
                            style = baseLabelStyle,
                            maxLines = 2,
                            fillHeight = true,
                        )
                    }
                }
            }
        }
    }
}
