package com.garrorel.pcradio.ui.screens

object HomeGenreShortcutsTestTags {
    /**
     * A null genre id becomes "root". For example, card(2, null) gives
     * "home_genre_shortcut_root_2", and card(2, 7) gives "home_genre_shortcut_7_2".
     */
    fun card(index: Int, highlightedGenreId: Int?): String =
        "home_genre_shortcut_${highlightedGenreId ?: "root"}_$index"
}
