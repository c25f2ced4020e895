/*
 * Builds the home screen's browse block: a rail of round country shortcuts and a rail of round
 * language shortcuts, each ending in a "more" card that runs the same callback as the rail's
 * title. HomeBrowseDirectorySection decides which rails appear from the loading flag and list
 * emptiness, caps each list, and passes entries to a generic rail. The rail shows either a
 * five-slot placeholder row or a lazy row of items. Every real shortcut and the more card go
 * through one round item layout: artwork, a spacer, a two-line label and bottom padding. A
 * separate pure function filters, de-duplicates and orders genre previews.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.catalog.CatalogCountryPreview
import com.garrorel.pcradio.domain.catalog.CatalogGenrePreview
import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.CountryRoundArtwork
import com.garrorel.pcradio.ui.components.LanguageRoundArtwork
import com.garrorel.pcradio.ui.components.ShimmerAnimationScope
import com.garrorel.pcradio.ui.components.StationRectCardTokens
import com.garrorel.pcradio.ui.home.components.LocalRadioRowTokens
import com.garrorel.pcradio.ui.theme.forWindow

import java.util.Locale

// Pulls the rail in by a quarter of the card spacing so the first item lines up with the row content
private val HomeRoundShortcutRailStartPadding =
    LocalRadioRowTokens.contentPadding -
            HomeRoundShortcutVisibleSpacing / 4

private val HomeRoundShortcutLabelWidth =
    HomeRoundShortcutItemWidth

/**
 * Given in sp and passed through forWindow() in the label together with the font size, so both are
 * adjusted by the same call.
 */
private val HomeRoundShortcutLabelLineHeight =
    14.sp

/**
 * Countries come first, then languages; each rail is shown while loading or when its list has
 * entries. Per-item callbacks receive the tapped preview, and the two no-argument callbacks serve
 * each rail's title and more card.
 */
@Composable
internal fun HomeBrowseDirectorySection(
    countries: List<CatalogCountryPreview>,
    languages: List<CatalogLanguagePreview>,
    isLoading: Boolean,
    onCountryClick: (CatalogCountryPreview) -> Unit,
    onLanguageClick: (CatalogLanguagePreview) -> Unit,
    onCountriesClick: () -> Unit,
    onLanguagesClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // After loading, two empty lists mean nothing is emitted, not even the bottom spacer; while
    // loading, the section always renders so placeholders can appear.
    if (!isLoading && countries.isEmpty() && languages.isEmpty()) {
        return
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .testTag("home_browse_directory")
    ) {
        // While loading, the rail appears even with an empty list so its placeholder row can show;
        // after loading, an empty list hides only this rail.
        if (isLoading || countries.isNotEmpty()) {
            // The cap is whatever homePreviewCapacity(72) returns, raised to a floor of 12: a
            // result of 8 keeps up to 12 countries, a result of 40 keeps up to 40. The key lambda
            // is remembered once so the same function instance is reused across recompositions,
            // and its "country_" prefix keeps item keys apart from the more card's key.
            HomeDirectoryRailSection(
                title = stringResource(R.string.tab_country),
                entries = countries
                    .take(homePreviewCapacity(72).coerceAtLeast(12)),
                isLoading = isLoading,
                titleTag = "home_browse_countries",
                rowTag = "home_browse_country_row",
                moreTag = "home_browse_countries_more",
                onMoreClick = onCountriesClick,
                key = remember {
                    { country: CatalogCountryPreview ->
                        "country_${country.id}"
                    }
                }
            ) { country ->
                val onClick = remember(onCountryClick, country) {
                    { onCountryClick(country) }
                }

                // The click lambda is remembered per callback and country, so the item gets the
                // same instance until either of them changes.
                HomeCountryDirectoryItem(
                    preview = country,
                    onClick = onClick,
                    modifier = Modifier.testTag("home_browse_country_${country.id}")
                )
            }
        }

        // Repeats both rails' visibility checks, so the gap appears only when both rails are on
        // screen; while loading that is always the case.
        if ((isLoading || countries.isNotEmpty()) &&
            (isLoading || languages.isNotEmpty())
        ) {
            Spacer(Modifier.height(HomeBrowseDirectoryTokens.sectionSpacing))
        }

        if (isLoading || languages.isNotEmpty()) {
            // Uses the same capacity and floor of 12 as the countries rail; keys get a "language_"
            // prefix.
            HomeDirectoryRailSection(
                title = stringResource(R.string.tab_language),
                entries = languages
                    .take(homePreviewCapacity(72).coerceAtLeast(12)),
                isLoading = isLoading,
                titleTag = "home_browse_languages",
                rowTag = "home_browse_language_row",
                moreTag = "home_browse_languages_more",
                onMoreClick = onLanguagesClick,
                key = remember {
                    { language: CatalogLanguagePreview ->
                        "language_${language.id}"
                    }
                }
            ) { language ->
                val onClick = remember(onLanguageClick, language) {
                    { onLanguageClick(language) }
                }

                HomeLanguageDirectoryItem(
                    preview = language,
                    onClick = onClick,
                    modifier = Modifier.testTag("home_browse_language_${language.id}")
                )
            }
        }

        // Added whenever the section renders at all, whatever rails are visible.
        Spacer(Modifier.height(HomeBrowseDirectoryTokens.sectionBottomSpacing))
    }
}

@Composable
private fun HomeCountryDirectoryItem(
    preview: CatalogCountryPreview,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The country name serves as both the label and the artwork's name, and the abbreviation is
    // passed as the country code.
    HomeRoundDirectoryItem(
        label = preview.name,
        onClick = onClick,
        modifier = modifier
    ) {
        CountryRoundArtwork(
            countryCode = preview.abbreviation,
            countryName = preview.name,
            size = HomeBrowseDirectoryTokens.artworkSize,
            testTag = "home_browse_country_artwork_${preview.id}"
        )
    }
}

@Composable
private fun HomeLanguageDirectoryItem(
    preview: CatalogLanguagePreview,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    HomeRoundDirectoryItem(
        label = preview.name,
        onClick = onClick,
        modifier = modifier
    ) {
        // The preview id is passed as the artwork index, along with the language code and name;
        // the artwork text uses the titleMedium style.
        LanguageRoundArtwork(
            index = preview.id,
            languageCode = preview.code,
            languageName = preview.name,
            size = HomeBrowseDirectoryTokens.artworkSize,
            modifier_tag = "home_browse_language_artwork_${preview.id}",
            textStyle = MaterialTheme.typography.titleMedium
        )
    }
}

/**
 * Generic over the entry type so both rails share the layout. A null key makes the lazy row fall
 * back to position-based keys.
 */
@Composable
private fun <T> HomeDirectoryRailSection(
    title: String,
    entries: List<T>,
    isLoading: Boolean,
    titleTag: String,
    rowTag: String,
    moreTag: String,
    onMoreClick: () -> Unit,
    key: ((T) -> Any)?,
    itemContent: @Composable (T) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The title is clickable and calls the same onMoreClick as the trailing more card.
        HomeSectionTitle(
            title = title,
            countryCode = null,
            onTitleClick = onMoreClick,
            modifier = Modifier.testTag(titleTag),
            contentPadding = PaddingValues(
                start = HomeBrowseDirectoryTokens.horizontalPadding,
                end = HomeBrowseDirectoryTokens.horizontalPadding,
                bottom = HomeBrowseDirectoryTokens.titleBottomPadding
            )
        )

        // The placeholder shows only while loading with nothing to display; if entries are already
        // present during loading, the real row stays visible. rowTag is applied in both branches,
        // so tests find the row in either state.
        if (isLoading && entries.isEmpty()) {
            HomeDirectoryLoadingRow(
                modifier = Modifier.testTag(rowTag)
            )
        } else {
            // Uses the same start and end padding and item spacing as the placeholder row, so
            // placeholders sit where real items will appear.
            LazyRow(
                modifier = Modifier.testTag(rowTag),
                contentPadding = PaddingValues(
                    start = HomeRoundShortcutRailStartPadding,
                    end = HomeBrowseDirectoryTokens.endPadding
                ),
                horizontalArrangement = Arrangement.spacedBy(
                    HomeBrowseDirectoryTokens.itemSpacing
                )
            ) {
                items(
                    items = entries,
                    key = key
                ) { entry ->
                    itemContent(entry)
                }

                // Appended after all entries under the key moreTag; the prefixed item keys cannot
                // equal it.
                item(key = moreTag) {
                    HomeRoundMoreCard(
                        onClick = onMoreClick,
                        modifier = Modifier.testTag(moreTag)
                    )
                }
            }
        }
    }
}

@Composable
private fun HomeDirectoryLoadingRow(
    modifier: Modifier = Modifier
) {
    ShimmerAnimationScope("home-directory-round-shimmer") {
        LazyRow(
            modifier = modifier,
            contentPadding = PaddingValues(
                start = HomeRoundShortcutRailStartPadding,
                end = HomeBrowseDirectoryTokens.endPadding
            ),
            horizontalArrangement = Arrangement.spacedBy(
                HomeBrowseDirectoryTokens.itemSpacing
            )
        ) {
            // A fixed count of five keyless slots, independent of how many entries will arrive.
            items(count = 5) {
                Column(
                    modifier = Modifier.width(HomeBrowseDirectoryTokens.itemWidth),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A circle the size of real artwork, filled with onSurface at 8% alpha,
                    // matching the more card's background.
                    Box(
                        modifier = Modifier
                            .size(HomeBrowseDirectoryTokens.artworkSize)
                            .background(
                                color = MaterialTheme.colorScheme
                                    .onSurface.copy(alpha = 0.08f),
                                shape = CircleShape
                            )
                    )

                    // Adds both spacings that a real item places around its label, but no label
                    // itself, so a placeholder is shorter than a real item by the label's height.
                    Spacer(
                        modifier = Modifier.height(
                            StationRectCardTokens.contentPaddingBottom +
                                    HomeBrowseDirectoryTokens.artworkToTitleSpacing
                        )
                    )
                }
            }
        }
    }
}

/**
 * Internal with an overridable width, so other home rows can reuse it at their own item width; the
 * label comes from a string resource.
 */
@Composable
internal fun HomeRoundMoreCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    width: Dp = HomeBrowseDirectoryTokens.itemWidth
) {
    HomeRoundDirectoryItem(
        label = stringResource(R.string.home_more_card_label),
        onClick = onClick,
        modifier = modifier,
        width = width
    ) {
        Box(
            modifier = Modifier
                .size(HomeBrowseDirectoryTokens.artworkSize)
                .background(
                    color = MaterialTheme.colorScheme
                        .onSurface.copy(alpha = 0.08f),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no content description; the visible label is the text that describes
            // the card.
            Icon(
                imageVector = Icons.Outlined.Apps,
                contentDescription = null,
                tint = MaterialTheme.colorScheme
                    .onSurface.copy(alpha = 0.82f),
                modifier = Modifier.size(28.dp)
            )
        }
    }
}

/**
 * Common shell for country, language and more cards. The caller's modifier comes first, so tags
 * and other outer modifiers apply before the width, clip and click handling.
 */
@Composable
private fun HomeRoundDirectoryItem(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    width: Dp = HomeBrowseDirectoryTokens.itemWidth,
    content: @Composable () -> Unit
) {
    // One interaction source is shared by clickable and focusable, so press and focus interactions
    // feed the same ripple indication.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // clip comes before clickable, so the ripple is drawn inside AppInteractionTokens.rowShape;
    // the fixed width makes the label wrap within the item.
    Column(
        modifier = modifier
            .width(width)
            .clip(AppInteractionTokens.rowShape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                onClick = onClick
            )
            .focusable(
                interactionSource = interactionSource
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Caller-supplied artwork goes above the label, followed by the same spacers in every
        // item.
        content()

        Spacer(
            modifier = Modifier.height(
                HomeBrowseDirectoryTokens.artworkToTitleSpacing
            )
        )

        HomeRoundShortcutLabel(label)

        Spacer(
            modifier = Modifier.height(
                StationRectCardTokens.contentPaddingBottom
            )
        )
    }
}

@Composable
internal fun HomeRoundShortcutLabel(
    text: String,
    modifier: Modifier = Modifier
) {
    // fillMaxWidth followed by horizontal padding gives the text the item width minus the inset on
    // each side. Long names wrap at most twice using paragraph line breaking and automatic
    // hyphenation, then end with an ellipsis.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = StationRectCardTokens.textHorizontalInset
            ),
        color = MaterialTheme.colorScheme
            .onSurface.copy(alpha = 0.82f),
        style = MaterialTheme.typography.bodyMedium.copy(
            fontSize = StationRectCardTokens.titleFontSize.forWindow(),
            fontWeight = FontWeight.Medium,
            lineHeight = HomeRoundShortcutLabelLineHeight.forWindow(),
            lineBreak = LineBreak.Paragraph,
            hyphens = Hyphens.Auto
        ),
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        softWrap = true
    )
}

// Valid genres with stations, one per id, most stations first, then by name
internal fun resolveHomePrimaryGenres(
    genres: List<CatalogGenrePreview>
): List<CatalogGenrePreview> {

    // Filtering drops ids of zero or less, blank names and genres with no stations. distinctBy
    // then keeps the first occurrence of each id before sorting. Example: (3,"Rock",50),
    // (5,"jazz",50), (3,"Rock",10), (7,"Pop",0) drops Pop and the second id 3. The tie at 50 then
    // yields jazz before Rock.
    return genres.asSequence()
        .filter { genre ->
            genre.id > 0 &&
                    genre.name.isNotBlank() &&
                    genre.stationsCount > 0
        }
        .distinctBy { it.id }
        .sortedWith(
            compareByDescending<CatalogGenrePreview> {
                // Descending by station count, so the largest genres lead.
                it.stationsCount
            }.thenBy {
                // Ties compare names lowercased with Locale.ROOT, so the order is case-insensitive
                // and the same whatever the device locale. Since the sort is stable, identical
                // names keep their input order.
                it.name.lowercase(Locale.ROOT)
            }
        )
        .toList()
}
