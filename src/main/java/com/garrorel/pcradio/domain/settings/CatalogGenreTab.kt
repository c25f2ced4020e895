/*
 * Describes a custom catalog tab for a genre or subgenre and derives its storage key from a kind
 * prefix plus the id.
 */
package com.garrorel.pcradio.domain.settings

data class CatalogGenreTab(
    val genreId: Int,
    val title: String,
    val stationsCount: Int,
    val isSubgenre: Boolean
) {
    val storageKey: String
        get() = storageKeyFor(genreId, isSubgenre)

    companion object {
        const val GENRE_KEY_PREFIX = "genre:"
        const val SUBGENRE_KEY_PREFIX = "subgenre:"

        // The prefix keeps a genre and a subgenre with the same id apart: genre 12 gives
        // "genre:12", subgenre 12 gives "subgenre:12".
        fun storageKeyFor(genreId: Int, isSubgenre: Boolean): String {
            return if (isSubgenre) {
                SUBGENRE_KEY_PREFIX + genreId
            } else {
                storageKeyFor(genreId)
            }
        }

        fun storageKeyFor(genreId: Int): String {
            return GENRE_KEY_PREFIX + genreId
        }
    }
}
