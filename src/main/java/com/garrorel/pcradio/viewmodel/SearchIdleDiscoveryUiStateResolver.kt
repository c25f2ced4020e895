/*
 * Turns a home feed into the idle search screen's discovery content: up to four stations and four
 * genres, flagged as personalized or not. Blocks are chosen by type string, and two private
 * converters copy fields into the UI models.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.home.HomeFeedData
import com.garrorel.pcradio.data.home.HomeFeedGenre
import com.garrorel.pcradio.data.home.HomeFeedStation

internal fun resolveSearchIdleDiscoveryUiState(feed: HomeFeedData): SearchIdleDiscoveryUiState {
	// Type strings must match exactly, and a matching block with no stations is passed over for
	// the next one.
	val personalizedBlock = feed.blocks.firstOrNull { it.type == "personalized" && it.stations.isNotEmpty() }
	val popularBlock = feed.blocks.firstOrNull { it.type == "popular" && it.stations.isNotEmpty() }
	val hasPersonalizedFeed = personalizedBlock != null
	// Personalized stations are used whenever a non-empty personalized block exists, otherwise
	// popular ones; at most 4, distinct by id.
	val stationFeed = personalizedBlock?.stations.orEmpty().ifEmpty {
		// The personalized block is non-empty whenever it is present, so this fallback runs only
		// when there is none. Example: a personalized block holding one station twice yields one
		// station, not popular ones.
		popularBlock?.stations.orEmpty()
	}.distinctBy { it.id }.take(4)
	// Frequent genres come first, so they win duplicates. An id paired with a different parentId
	// counts as a separate genre.
	val genreFeed = (feed.frequentGenres + feed.genres)
		.distinctBy { it.id to it.parentId }
		.take(4)
	return SearchIdleDiscoveryUiState(
		isLoading = false,
		hasLoaded = true,
		isPersonalized = hasPersonalizedFeed,
		stations = stationFeed.map { station -> station.toSearchIdleStationUi() },
		genres = genreFeed.map { genre -> genre.toSearchIdleGenreUi() }
	)
}

private fun HomeFeedStation.toSearchIdleStationUi(): SearchIdleStationUi = SearchIdleStationUi(
	id = id,
	name = name,
	genres = genres.map { it.name },
	logoUrl = logoUrl,
	streamUrl = streamUrl,
	streamUrl2 = streamUrl2,
	streamUrl3 = streamUrl3,
	streamBitrate1Kbps = streamBitrate1Kbps,
	streamBitrate2Kbps = streamBitrate2Kbps,
	streamBitrate3Kbps = streamBitrate3Kbps
)

private fun HomeFeedGenre.toSearchIdleGenreUi(): SearchIdleGenreUi = SearchIdleGenreUi(
	id = id,
	name = name,
	parentId = parentId,
	stationsCount = stationsCount,
	imageUrl = imageUrl
)
