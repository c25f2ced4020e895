/*
 * Stores the car mode volume fraction clamped to 0..1, or deletes the stored value when given NaN.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCarModeVolumeFractionPreference(
    repository: SettingsRepositoryImpl,
    fraction: Float,
) {
    if (fraction.isNaN()) {
        remove(repository.carModeVolumeFractionKey)
    } else {
        // For example, 1.5 is stored as 1 and -0.2 as 0.
        this[repository.carModeVolumeFractionKey] = fraction.coerceIn(0f, 1f)
    }
}
