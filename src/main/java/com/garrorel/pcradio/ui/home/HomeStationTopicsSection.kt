/*
 * Renders a home-screen section of station topics: a title, a horizontally scrolling row of topic
 * cards, a trailing "more" card and bottom spacing. HomeStationTopicsSection cuts the list down
 * and hands it to HomeStationTopicsRow. The row sizes cards from the screen dimensions and keys
 * each item with buildHomeStationTopicRowKey. The title and the more card both call the same
 * onMoreClick.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.StationTopicDto
import com.garrorel.pcradio.ui.components.StationRectCard
import com.garrorel.pcradio.ui.components.StationRectMoreCard
import com.garrorel.pcradio.ui.home.components.LocalRadioRowTokens
import com.garrorel.pcradio.ui.home.components.resolveLocalRadioRowMetrics

@Composable
fun HomeStationTopicsSection(
    topics: List<StationTopicDto>,
    onTopicClick: (StationTopicDto) -> Unit,
    onMoreClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the first eight topics are shown on the home screen
    val displayedTopics = topics.take(8)

    // An empty list emits nothing, not even the title or the spacer.
    if (displayedTopics.isEmpty()) return

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        // Tapping the title calls onMoreClick, the same action as the trailing more card.
        HomeSectionTitle(
            title = stringResource(R.string.home_station_topics_title),
            countryCode = null,
            onTitleClick = onMoreClick
        )

        HomeStationTopicsRow(
            topics = displayedTopics,
            onTopicClick = onTopicClick,
            onMoreClick = onMoreClick
        )

        Spacer(modifier = Modifier.height(HomeStationTopicsSectionTokens.bottomSpacing))
    }
}

@Composable
fun HomeStationTopicsRow(
    topics: List<StationTopicDto>,
    onTopicClick: (StationTopicDto) -> Unit,
    onMoreClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val configuration = LocalConfiguration.current
    // Card metrics depend on the current screen size
    val radioRowMetrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        // Runs again only when the width or height in dp changes; other configuration changes
        // reuse the cached metrics.
        resolveLocalRadioRowMetrics(configuration.screenWidthDp, configuration.screenHeightDp)
    }

    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(
            start = LocalRadioRowTokens.contentPadding,
            end = LocalRadioRowTokens.endContentPadding
        ),
        horizontalArrangement = Arrangement.spacedBy(radioRowMetrics.cardSpacing)
    ) {
        // The index is part of the key, so topics that share an id still get unique keys, which
        // LazyRow requires. For example, id 5 at indices 0 and 1 gives "home_station_topic_5_0"
        // and "home_station_topic_5_1".
        itemsIndexed(
            items = topics,
            key = { index, topic -> buildHomeStationTopicRowKey(topic.id, index) }
        ) { _, topic ->
            StationRectCard(
                name = topic.name,
                logoUrl = topic.imageUrl,
                onClick = { onTopicClick(topic) },
                modifier = Modifier.width(radioRowMetrics.cardWidth),
                showMenuButton = false
            )
        }

        // This fixed key cannot clash with the topic keys, because those continue
        // "home_station_topic_" while this one continues "home_station_topics_".
        item(key = "home_station_topics_more_card") {
            // The more card is always appended, however few topics there are.
            StationRectMoreCard(
                onClick = onMoreClick,
                modifier = Modifier.width(radioRowMetrics.cardWidth),
                contentDescription = stringResource(R.string.home_more_station_topics_cd)
            )
        }
    }
}

/**
 * Topic id 12 at index 3 produces "home_station_topic_12_3".
 */
fun buildHomeStationTopicRowKey(
    topicId: Int,
    index: Int
): String = "home_station_topic_${topicId}_$index"
