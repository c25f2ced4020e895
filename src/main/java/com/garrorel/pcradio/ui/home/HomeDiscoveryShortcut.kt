/*
 * Each entry bundles a string resource, a drawable resource and an accent colour for one home
 * discovery card.
 */
package com.garrorel.pcradio.ui.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.HomeDiscoveryShortcutColors

/** The catalog lists the home screen links to, each with its label, icon and card tint. */
enum class HomeDiscoveryShortcut(
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    val accent: Color,
) {
    /**
     * Declaration order sets each entry's ordinal and the order of entries, so reordering these
     * lines reorders anything that iterates over them.
     */
    New(R.string.home_shortcut_new, R.drawable.home_shortcut_fruit, HomeDiscoveryShortcutColors.Fruit),
    ListeningToday(R.string.home_shortcut_listening_today, R.drawable.home_shortcut_morning, HomeDiscoveryShortcutColors.Morning),
    Collections(R.string.home_shortcut_collections, R.drawable.home_shortcut_music_folder, HomeDiscoveryShortcutColors.MusicFolder),
    EditorChoice(R.string.home_shortcut_editor_choice, R.drawable.home_shortcut_stars, HomeDiscoveryShortcutColors.Stars),
}
