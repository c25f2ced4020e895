/*
 * Builds test tags for home genre shortcut cards from the card's index and an optional genre id.
 */
package com.garrorel.pcradio.ui.screens;

public final class HomeGenreShortcutsTestTags {
    public static final HomeGenreShortcutsTestTags INSTANCE = new HomeGenreShortcutsTestTags();

    public final String card(int index, Integer highlightedGenreId) {
        Object destinationKey;
        // A null id is written as "root". For example, card(2, null) gives
        // "home_genre_shortcut_root_2", and card(0, 15) gives "home_genre_shortcut_15_0".
        if (highlightedGenreId == null) {
            destinationKey = "root";
        } else {
            destinationKey = highlightedGenreId;
        }
        return "home_genre_shortcut_" + destinationKey + "_" + index;
    }
}
