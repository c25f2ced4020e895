/*
 * Builds the home discovery screen as items added to a LazyColumn-style list scope, in one of two
 * layouts chosen by blockMode. With blockMode off it emits a fixed order of sections: genre
 * shortcuts, lead, promo, discovery shortcuts, then conditional popular, personalized, favorites
 * and new carousels, deferred today and editor-choice sections, six genre slots and a browse
 * directory row. Sections that are not yet loaded are requested through onRequestSection,
 * onRequestGenreRail and onRequestDirectory, keyed by personalizedStateKey so requests repeat when
 * the feed context changes. With blockMode on it renders one carousel per block in state.blocks,
 * followed by an optional genre catalog entry.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.home.HomeFeedBlockUi
import com.garrorel.pcradio.ui.home.HomeFeedCountryUi
import com.garrorel.pcradio.ui.home.HomeFeedGenreUi
import com.garrorel.pcradio.ui.home.HomeFeedUiState
import com.garrorel.pcradio.ui.home.HomeSectionLoadState

/**
 * Adds items only and returns nothing; all data loading is left to the request callbacks, which
 * this function calls but never awaits.
 */
fun LazyListScope.HomeDiscoveryContent(
    state: HomeFeedUiState,
    blockMode: Boolean,
    hasNowPlaying: Boolean,
    browseGenres: List<HomeFeedGenreUi>,
    browseCountries: List<HomeFeedCountryUi>,
    browseLanguages: List<HomeFeedLanguageUi>,
    showAllDirectories: Boolean,
    onRequestSection: (String, Boolean) -> Unit,
    onRequestGenreRail: (String, Boolean) -> Unit,
    onRequestDirectory: () -> Unit,
    favoriteStations: List<StationEntity>,
    onStationClick: (StationEntity, Int) -> Unit,
    isStationFavorite: (StationEntity) -> Boolean,
    onAddToFavorite: (StationEntity) -> Unit,
    onRemoveFromFavorite: (StationEntity) -> Unit,
    onAddToFolder: (StationEntity) -> Unit,
    onAddToAlarm: (StationEntity) -> Unit,
    onOpenStationInfo: (StationEntity) -> Unit,
    onOpenRoute: (String) -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenGlobalGenreCatalog: () -> Unit,
    onOpenLocalGenreCatalog: () -> Unit,
    onChooseCountry: () -> Unit
) {
    // firstOrNull means that if several blocks share the type "popular", only the earliest one
    // drives the lead, rail and popular sections.
    val popularBlock = state.blocks.firstOrNull { it.type == "popular" }
    val newBlock = state.blocks.firstOrNull { it.type == "new" }
    // listOfNotNull drops a missing popular or new block, so the candidate list holds zero, one or
    // two station lists.
    val continueRail = resolveHomeContinueRail(
        recent = state.recentStations,
        candidates = listOfNotNull(popularBlock?.stations, newBlock?.stations)
    )
    // The lead choice depends on history, recent count, playback and whether popular has any
    // stations; a popular block with an empty list counts as having none.
    val leadSection = resolveHomeLeadSection(
        hasRecentHistory = state.hasRecentHistory,
        recentCount = state.recentStations.size,
        hasNowPlaying = hasNowPlaying,
        hasPopularStations = popularBlock?.stations?.isNotEmpty() == true
    )

    val loadGeneration = state.loadGeneration

    // Key for the deferred section requests; changes with the load generation, loading flag, country, mode and genre.
    val personalizedStateKey = "$loadGeneration:${state.isLoading}:${state.country?.id}:${state.mode}:${state.selectedGenre?.id}:${state.selectedSubgenre?.id}"

    // Fixed-layout branch; everything in it ends at the early return, so the per-block loop below
    // runs only in block mode.
    if (!blockMode) {
        // genre shortcuts row at the very top
        item(key = "genre_shortcuts") { GenreShortcutsRow(browseGenres, state, onOpenRoute) }
        item(key = "lead") { LeadHomeSection(leadSection, continueRail, onOpenHistory, popularBlock, onStationClick, isStationFavorite, onAddToFavorite, onRemoveFromFavorite, onAddToFolder, onAddToAlarm, onOpenStationInfo, state, onChooseCountry, onOpenRoute) }
        item(key = "premium_promo") { PremiumDiscoveryPromoCard() }
        item(key = "discovery_shortcuts") { DiscoveryShortcutsRow(onOpenRoute, state, newBlock) }
        // popularBlock is also passed to LeadHomeSection, and the separate popular item is left
        // out when the lead section is StartListening.
        if (popularBlock != null && leadSection != HomeLeadSection.StartListening) {
            item(key = "popular") { PopularSection(popularBlock, continueRail, state, onOpenRoute, onStationClick, isStationFavorite, onAddToFavorite, onRemoveFromFavorite, onAddToFolder, onAddToAlarm, onOpenStationInfo, onChooseCountry) }
        }
        // The personalized section is added only when the feed reports recent history, independent
        // of how many recent stations are loaded.
        if (state.hasRecentHistory) {
            item(key = "personalized") {
                PersonalizedSection(personalizedStateKey, onRequestSection, state, continueRail, onStationClick, isStationFavorite, onAddToFavorite, onRemoveFromFavorite, onAddToFolder, onAddToAlarm, onOpenStationInfo, onChooseCountry)
            }
        }
        if (favoriteStations.isNotEmpty()) {
            item(key = "favorites") {
                // Favorites have no feed block, so one is built on the spot with type "favorites"
                // and scope "global"; its third value comes from
                // shouldShowHomeFavoritesMoreAction.
                StationCarouselSection(onStationClick, isStationFavorite, onAddToFavorite, onRemoveFromFavorite, onAddToFolder, onAddToAlarm, onOpenStationInfo, state, onChooseCountry, HomeFeedBlockUi("favorites", "global", shouldShowHomeFavoritesMoreAction(favoriteStations), favoriteStations), stringResource(R.string.home_favorites_section), onOpenFavorites)
            }
        }
        newBlock?.let { block ->
            item(key = "new") {
                StationCarouselSection(onStationClick, isStationFavorite, onAddToFavorite, onRemoveFromFavorite, onAddToFolder, onAddToAlarm, onOpenStationInfo, state, onChooseCountry, block, stringResource(R.string.home_new_stations_title)) { onOpenRoute(buildNewStationsCatalogRoute(state.country, block.scope)) }
            }
        }

        // These two types are never emitted by the blocks above; each gets a slot that asks for
        // its data and renders it once it appears.
        val deferredOnlyTypes = listOf("today", "editor_choice")
        for (type in deferredOnlyTypes) {
            item(key = type) {
                // Fire once per type when personalized key changes.
                LaunchedEffect(personalizedStateKey) { onRequestSection(type, false) }
                val sectionTitle = stringResource(
                    if (type == "today") R.string.home_listening_today_title
                    else R.string.home_editor_choice_title
                )
                // A loaded block of this type replaces the placeholder; until then the item falls
                // back to the deferred status below.
                val realBlock = state.blocks.firstOrNull { it.type == type }
                if (realBlock != null) {
                    StationCarouselSection(
                        onStationClick,
                        isStationFavorite,
                        onAddToFavorite,
                        onRemoveFromFavorite,
                        onAddToFolder,
                        onAddToAlarm,
                        onOpenStationInfo,
                        state,
                        onChooseCountry,
                        realBlock,
                        sectionTitle
                    ) {
                        onOpenRoute(if (type == "today") "all_stations_listening_today" else "all_stations_editor_choice")
                    }
                } else {
                    // The status can be null when the type has no entry in state.deferred yet; the
                    // placeholder receives it as is.
                    val status: HomeSectionLoadState? = state.deferred[type]
                    // The retry action repeats the request with true as the second argument,
                    // unlike the automatic request above, which passes false.
                    HomeDeferredSectionPlaceholder(status, sectionTitle) { onRequestSection(type, true) }
                }
            }
        }

        // Genre slot rows
        for (slotIndex in 0 until 6) {
            // Six slot items are always added, whether or not rails exist for them; the
            // index-based keys keep each slot's list position stable.
            item(key = "genre_slot_$slotIndex") {
                GenreSlotItem(personalizedStateKey, slotIndex, onRequestGenreRail, state, onOpenRoute, onStationClick, isStationFavorite, onAddToFavorite, onRemoveFromFavorite, onAddToFolder, onAddToAlarm, onOpenStationInfo, onChooseCountry)
            }
        }

        // Browse directory row
        item(key = "browse_directory") {
            // Receives personalizedStateKey like the other deferred items, so the directory
            // request is tied to the same change key.
            BrowseDirectoryItem(personalizedStateKey, onRequestDirectory, browseCountries, browseLanguages, showAllDirectories, onOpenRoute)
        }

        // Without this return, the fixed layout would be followed by the block-mode carousels as
        // well.
        return
    }

    // Item keys combine the block type with its position, so two blocks with the same type still
    // get distinct lazy-list keys.
    state.blocks.forEachIndexed { index, block ->
        item(key = "${block.type}:$index") {
            // The "local" block's show-all action opens the local genre catalog; every other type
            // goes to the route "all_stations_" plus its type, e.g. "popular" gives
            // "all_stations_popular".
            StationCarouselSection(
                onStationClick = onStationClick,
                isStationFavorite = isStationFavorite,
                onAddToFavorite = onAddToFavorite,
                onRemoveFromFavorite = onRemoveFromFavorite,
                onAddToFolder = onAddToFolder,
                onAddToAlarm = onAddToAlarm,
                onOpenStationInfo = onOpenStationInfo,
                state = state,
                onChooseCountry = onChooseCountry,
                block = block,
                title = block.type.toHomeBlockTitle(),
                onShowAll = {
                    when (block.type) {
                        "local" -> onOpenLocalGenreCatalog()
                        else -> onOpenRoute("all_stations_${block.type}")
                    }
                }
            )
        }
    }
    // A selected subgenre takes precedence over the genre; with no subgenre and genre name "Jazz"
    // the value is "Jazz", and with neither selected it is empty.
    val currentId = (state.selectedSubgenre ?: state.selectedGenre)?.name.orEmpty()
    // A blank or empty name adds no genre catalog item.
    if (currentId.isNotBlank()) {
        item(key = "genre_catalog") {
            GenreListSection(
                genre = currentId,
                onOpenGenre = onOpenGlobalGenreCatalog
            )
        }
    }
}
