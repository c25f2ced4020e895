/*
 * Stores the app volume fraction in preferences, clamped to the 0..1 range.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAppVolumeFractionPreference(
    repository: SettingsRepositoryImpl,
    fraction: Float,
) {
    // NaN would pass through coerceIn unchanged, so it is mapped to full volume instead.
    if (fraction.isNaN()) {
        this[repository.appVolumeFractionKey] = 1f
    } else {
        this[repository.appVolumeFractionKey] = fraction.coerceIn(0f, 1f)
    }
}
