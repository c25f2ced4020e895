/*
 * Holds the genre shortcuts on screen and whether a shimmer hides them, returning a new copy for
 * each change. beginUpdate swaps in new genres at once only when they match the shown ones;
 * otherwise it keeps the old list under the shimmer until reveal replaces it.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.home.HomeFeedGenreUi

data class HomeGenreShortcutDisplayState(
    val visibleGenres: List<HomeFeedGenreUi>,
    val isShimmerVisible: Boolean
) {
    fun beginUpdate(
        nextGenres: List<HomeFeedGenreUi>,
        isTargetLoading: Boolean
    ): HomeGenreShortcutDisplayState {
        if (isTargetLoading) return copy(isShimmerVisible = true)
        // The lists match when they have equal size and, position by position, the same id,
        // parentId, name and imageUrl. For example, [Rock, Jazz] against [Jazz, Rock] fails, so
        // the shimmer turns on.
        val hasSameVisibleShape = visibleGenres.size == nextGenres.size &&
            visibleGenres.indices.all { index ->
                val current = visibleGenres[index]
                val next = nextGenres[index]
                current.id == next.id &&
                    current.parentId == next.parentId &&
                    current.name == next.name &&
                    current.imageUrl == next.imageUrl
            }
        return if (hasSameVisibleShape) {
            copy(visibleGenres = nextGenres, isShimmerVisible = false)
        } else {
            copy(isShimmerVisible = true)
        }
    }

    fun reveal(nextGenres: List<HomeFeedGenreUi>): HomeGenreShortcutDisplayState =
        copy(visibleGenres = nextGenres, isShimmerVisible = false)
}
