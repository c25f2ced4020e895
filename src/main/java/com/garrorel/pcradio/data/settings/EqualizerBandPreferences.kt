/*
 * Stores equalizer band levels in SharedPreferences as millibels, using a per-band flag to tell
 * millibel values apart from older dB values.
 */
package com.garrorel.pcradio.data.settings

import android.content.SharedPreferences
import kotlin.ranges.coerceIn

object EqualizerBandPreferences {
    // Values not flagged as millibels and within -20..20 are legacy dB values
    fun readMb(
        preferences: SharedPreferences,
        band: Int,
    ): Int {
        val raw = preferences.getInt("eq_band_$band", 0)
        // Example: an unflagged 5 reads as 500; an unflagged 1500 is outside -20..20, so it is
        // read as 1500 mB; all millibel reads are clamped to ±2000.
        return if (preferences.getBoolean("eq_band_${band}_in_mb", false) || raw !in -20..20) {
            raw.coerceIn(-2000, 2000)
        } else {
            raw * 100
        }
    }

    /**
     * Setting the flag means later reads never rescale the value; the caller must still apply or
     * commit the returned editor.
     */
    fun writeMb(
        editor: SharedPreferences.Editor,
        band: Int,
        valueMb: Int,
    ): SharedPreferences.Editor =
        editor
            .putInt("eq_band_$band", valueMb.coerceIn(-2000, 2000))
            .putBoolean("eq_band_${band}_in_mb", true)
}
