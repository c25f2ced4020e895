package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.GenreArtwork
import com.garrorel.pcradio.ui.components.GenreChip
import com.garrorel.pcradio.ui.components.ShimmerAnimationScope
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.home.HomeFeedGenreUi
import kotlinx.coroutines.delay

@Composable
private fun HomeGenreShortcutCard(
    ui: HomeFeedGenreUi,
    onClick: () -> Unit,
) {
    val label = resolveHomeGenreShortcutLabel(ui.name)
    GenreChip(
        label = label,
        selected = false,
        onClick = onClick,
        modifier = Modifier
            .heightIn(min = AppInteractionTokens.minTouchTargetSize)
            .testTag(HomeGenreShortcutsTestTags.card(ui.id, ui.parentId)),
        fillColor = true,
        leadingContent = {
            GenreArtwork(
                imageUrl = ui.imageUrl,
                genreName = ui.name,
                size = HomeDiscoveryTokens.genreArtworkSize,
                shape = CircleShape,
            )
        },
        labelStyle = MaterialTheme.typography.labelLarge,
    )
}

/** Compact genre shortcuts: horizontal list of circular artwork + label. */
@Composable
fun HomeGenreShortcutsSection(
    genres: List<HomeFeedGenreUi>,
    isLoading: Boolean = false,
    onGenreClick: (HomeFeedGenreUi) -> Unit,
    onOpenAllGenres: () -> Unit,
) {
    // Seeded from the first arguments only; later changes reach it through beginUpdate in the
    // effect below.
    val displayState = remember {
        mutableStateOf(
            HomeGenreShortcutDisplayState(
                visibleGenres = genres,
                isVisuallyLoading = isLoading,
            ),
        )
    }
    LaunchedEffect(genres, isLoading) {
        val updatedState = displayState.value.beginUpdate(
            nextGenres = genres,
            nextIsLoading = isLoading,
        )
        displayState.value = updatedState
        // Keep the shimmer briefly before revealing the loaded genres.
        if (!isLoading && updatedState.isShimmerVisible) {
            // A change to genres or isLoading during this wait cancels and restarts the effect, so
            // a reveal for outdated input is never applied.
            delay(400L)
            displayState.value = updatedState.reveal(nextGenres = genres)
        }
    }
    // The LaunchedEffect runs only after this frame is composed, so the same beginUpdate is
    // applied here to render the new genres and loading flag in the first frame after they change,
    // not the stored state from before.
    val currentDisplayState = displayState.value.beginUpdate(
        nextGenres = genres,
        nextIsLoading = isLoading,
    )
    val isShimmerVisible = currentDisplayState.isShimmerVisible
    // With no genres and no shimmer the whole section, including its spacer and the more item, is
    // left out.
    if (currentDisplayState.visibleGenres.isEmpty() && !isShimmerVisible) return
    // Real genres are hidden while the shimmer shows, and 10 placeholders take their place.
    val visibleGenres = if (isShimmerVisible) emptyList() else currentDisplayState.visibleGenres
    val shimmerItems = if (isShimmerVisible) 10 else 0
    // A new LazyListState, scrolled to the start, is created whenever the id pairs or their order
    // change, or the shimmer toggles.
    val genreListState = remember(
        visibleGenres.map { it.parentId to it.id },
        isShimmerVisible,
    ) {
        LazyListState()
    }
    Column(
        modifier = Modifier.testTag("home_genre_shortcuts"),
    ) {
        if (isShimmerVisible) {
            ShimmerAnimationScope(
                key = "home-genre-shortcuts-shimmer",
            ) {
                HomeGenreShortcutsCarousel(
                    listState = genreListState,
                    genres = visibleGenres,
                    onGenreClick = onGenreClick,
                    placeholderCount = shimmerItems,
                    isShimmerVisible = isShimmerVisible,
                    onOpenAllGenres = onOpenAllGenres,
                )
            }
        } else {
            HomeGenreShortcutsCarousel(
                listState = genreListState,
                genres = visibleGenres,
                onGenreClick = onGenreClick,
                placeholderCount = shimmerItems,
                isShimmerVisible = isShimmerVisible,
                onOpenAllGenres = onOpenAllGenres,
            )
        }
        Spacer(Modifier.height(HomeDiscoveryTokens.feedSectionSpacing))
    }
}

@Composable
private fun HomeGenreShortcutsCarousel(
    listState: LazyListState,
    genres: List<HomeFeedGenreUi>,
    onGenreClick: (HomeFeedGenreUi) -> Unit,
    placeholderCount: Int,
    isShimmerVisible: Boolean,
    onOpenAllGenres: () -> Unit,
) {
    LazyRow(
        modifier = Modifier.testTag("home_genre_shortcuts_carousel"),
        state = listState,
        contentPadding = PaddingValues(
            start = HomeDiscoveryTokens.screenHorizontalPadding,
            end = HomeDiscoveryTokens.screenHorizontalPadding,
        ),
        horizontalArrangement = Arrangement.spacedBy(HomeDiscoveryTokens.frequentGenreItemSpacing),
    ) {
        items(
            count = genres.size,
            key = { index -> val genre = genres[index]; HomeGenreShortcutsTestTags.card(genre.id, genre.parentId) },
        ) { index ->
            val genre = genres[index]
            HomeGenreShortcutCard(
                ui = genre,
                onClick = { onGenreClick(genre) },
            )
        }
        items(
            count = placeholderCount,
            key = { index -> "home_genre_shortcut_placeholder_$index" },
        ) {
            ShimmerBox(modifier = Modifier.size(HomeDiscoveryTokens.genreArtworkSize))
        }
        // The more item is shown only with real genres, never beside placeholders.
        if (!isShimmerVisible) {
            item(key = "home_genre_shortcuts_more") { MoreGenresItem(onOpenAllGenres = onOpenAllGenres) }
        }
    }
}
