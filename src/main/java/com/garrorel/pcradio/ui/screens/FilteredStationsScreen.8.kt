package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.data.dto.StationTopicDto
import com.garrorel.pcradio.ui.components.AppPickerSelectionListItem
import com.garrorel.pcradio.ui.components.StationLogoImage
import kotlin.comparisons.compareBy
import kotlin.text.Regex

private val StationTopicHeaderImageSize = 72.dp

private val StationTopicDescriptionLineHeight = 20.sp

private val LOCATION_OPTION_SEARCH_DELIMITERS = Regex("[\\s\\-()/:,]+")

@Composable
private fun PickerSelectionItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppPickerSelectionListItem(
        text = title,
        selected = selected,
        onClick = onClick,
        modifier = modifier
    )
}

@Composable
fun RegionPickerItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    PickerSelectionItem(title = title, selected = selected, onClick = onClick, modifier = modifier)
}

@Composable
private fun StationTopicStationsHeader(
    details: StationTopicDto,
    modifier: Modifier = Modifier
) {
    val description = details.shortDescription?.trim().orEmpty()
    // The header is skipped only when there is neither a description nor an image; with just an
    // image, the station name is shown as the text.
    if (description.isBlank() && details.imageUrl.isNullOrBlank()) return
    val content = description.ifBlank { details.name }
    // Line count of the rendered description, reset whenever the description changes
    var descriptionLineCount by remember(description) { mutableIntStateOf(1) }
    // Up to two lines are centred against the logo; longer text starts at the top so it grows
    // downward.
    val descriptionVerticalAlignment =
        if (descriptionLineCount <= 2) {
            Alignment.CenterStart
        } else {
            Alignment.TopStart
        }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        StationLogoImage(
            imageUrl = details.imageUrl,
            name = details.name,
            modifier = Modifier.size(StationTopicHeaderImageSize),
            shape = RoundedCornerShape(10.dp),
            contentScale = ContentScale.Crop,
            imageSize = StationTopicHeaderImageSize
        )
        Spacer(Modifier.width(14.dp))
        // The minimum height equals the logo size, so centring is measured against the logo's
        // height.
        Box(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = StationTopicHeaderImageSize),
            contentAlignment = descriptionVerticalAlignment
        ) {
            Text(
                text = content,
                style = MaterialTheme.typography.bodyMedium.copy(
                    lineHeight = StationTopicDescriptionLineHeight
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                onTextLayout = { layout ->
                    descriptionLineCount = layout.lineCount
                }
            )
        }
    }
}

// Ranks a match: 0 exact, 1 prefix of the whole name, 2 prefix of a word, 3 anywhere else
private fun buildLocationOptionMatch(option: LocationOptionUi, query: String): Pair<LocationOptionUi, LocationOptionMatch>? {
    val normalizedName = normalizeLocationFilterText(option.name)
    val index = normalizedName.indexOf(query)
    if (index < 0) return null
    val rank = when {
        normalizedName == query -> 0
        normalizedName.startsWith(query) -> 1
        // Words are split on whitespace, hyphens, brackets, slashes, colons and commas. For the
        // query "pet", the normalized name "saint-petersburg" gets rank 2.
        LOCATION_OPTION_SEARCH_DELIMITERS.split(normalizedName).any { it.startsWith(query) } -> 2
        else -> 3
    }
    // A missing match returns null earlier, so any option kept here contains the query.
    return option to LocationOptionMatch(rank, index, normalizedName.length)
}

fun filterLocationOptions(
    options: List<LocationOptionUi>,
    selectedId: Int?,
    query: String
): List<LocationOptionUi> {
    val trimmedQuery = query.trim()
    val filtered =
        if (trimmedQuery.isBlank()) {
            options
        } else {
            // The query is normalized the same way as the names, so indexOf and startsWith compare
            // like with like.
            val normalizedQuery = normalizeLocationFilterText(trimmedQuery)
            // Sorted by rank, then earlier match position, then shorter name, then name.
            options
                .mapNotNull { option -> buildLocationOptionMatch(option, normalizedQuery) }
                .sortedWith(
                    compareBy<Pair<LocationOptionUi, LocationOptionMatch>>(
                        { it.second.rank },
                        { it.second.index },
                        { it.second.length },
                        { it.first.name }
                    )
                )
                .map { it.first }
        }
    // The selection is only promoted if it survived the filter; a filtered-out selection is not
    // added back.
    val selected = selectedId?.let { id -> filtered.firstOrNull { it.id == id } }

    // The selected option, if present, is moved to the top
    return if (selected == null) {
        filtered
    } else {
        // Filtering by id keeps the selected option from appearing twice.
        listOf(selected) + filtered.filter { it.id != selectedId }
    }
}
