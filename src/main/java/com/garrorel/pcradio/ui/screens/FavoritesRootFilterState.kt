/*
 * Holds the favorites root screen's ordering, genre, country and language choices and an
 * initialized flag, each in its own mutableStateOf. The Saver flattens them into a list of
 * strings, an Int and a Boolean and rebuilds them on restore. rememberFavoritesRootFilterState
 * ties the two together.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver

/**
 * By default genreIds is the set holding genreId, or empty when genreId is null.
 */
internal class FavoritesRootFilterState(
    ordering: String = "my_order",
    genreId: Int? = null,
    genreName: String? = null,
    initialized: Boolean = false,
    genreIds: Set<Int> = setOfNotNull(genreId)
) {
    val ordering = mutableStateOf(ordering)
    val genreIds = mutableStateOf(genreIds)
    val genreId = mutableStateOf(genreId)
    val genreName = mutableStateOf(genreName)
    /**
     * Country and language sets are not constructor parameters; they start empty and restore fills
     * them after construction.
     */
    val countryIds = mutableStateOf<Set<Int>>(emptySet())
    val languageIds = mutableStateOf<Set<Int>>(emptySet())
    val initialized = mutableStateOf(initialized)

    /**
     * Save writes a null genreId as -1 and a null genreName as "". Sets are comma-joined, so {3,
     * 7} becomes "3,7", and an empty set becomes "", which restores as empty because toIntOrNull
     * drops the blank piece.
     */
    companion object {
        // Restore keeps genreId only above 0 and turns a blank name into null. A list with no
        // entries past index 3 restores genreIds from genreId and leaves countries and languages
        // empty.
        val Saver: Saver<FavoritesRootFilterState, Any> = listSaver(
            save = { state ->
                listOf(
                    state.ordering.value,
                    state.genreId.value ?: -1,
                    state.genreName.value.orEmpty(),
                    state.initialized.value,
                    state.genreIds.value.joinToString(","),
                    state.countryIds.value.joinToString(","),
                    state.languageIds.value.joinToString(",")
                )
            },
            restore = { values ->
                FavoritesRootFilterState(
                    ordering = values[0] as String,
                    genreId = (values[1] as Int).takeIf { value -> value > 0 },
                    genreName = (values[2] as String).ifBlank { null },
                    initialized = values[3] as Boolean,
                    genreIds = (values.getOrNull(4) as? String)
                        ?.split(",")
                        ?.mapNotNull { value -> value.toIntOrNull() }
                        ?.toSet()
                        ?: setOfNotNull((values[1] as Int).takeIf { value -> value > 0 })
                ).also { state ->
                    state.countryIds.value = (values.getOrNull(5) as? String)
                        ?.split(",")
                        ?.mapNotNull { value -> value.toIntOrNull() }
                        ?.toSet()
                        .orEmpty()
                    state.languageIds.value = (values.getOrNull(6) as? String)
                        ?.split(",")
                        ?.mapNotNull { value -> value.toIntOrNull() }
                        ?.toSet()
                        .orEmpty()
                }
            }
        )
    }
}

/**
 * A FavoritesRootFilterState that survives recomposition and saved-state restore through its Saver.
 * No keys, so no input change resets it.
 */
@Composable
internal fun rememberFavoritesRootFilterState(): FavoritesRootFilterState =
    rememberSaveable(saver = FavoritesRootFilterState.Saver) { FavoritesRootFilterState() }
