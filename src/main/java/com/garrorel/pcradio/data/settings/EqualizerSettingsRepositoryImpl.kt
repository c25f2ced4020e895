/*
 * Stores a complete equalizer and audio-effects configuration in SharedPreferences and rebuilds it
 * on read, clamping scalar values into fixed ranges on both write and read. Band levels go one key
 * per band index through EqualizerBandPreferences. User presets go into a single Gson JSON array,
 * and the band layout is one of two known strings. setSettings replaces the stored state in one
 * editor and commits synchronously, throwing if the commit fails. getSettings reads it back, with
 * defaults for missing keys and fallbacks for invalid ones.
 */
package com.garrorel.pcradio.data.settings

import android.content.SharedPreferences
import com.google.gson.Gson
import com.garrorel.pcradio.domain.settings.EqualizerSettings
import com.garrorel.pcradio.domain.settings.EqualizerSettingsRepository
import com.garrorel.pcradio.domain.settings.EqualizerUserPresetSettings

class EqualizerSettingsRepositoryImpl(
    private val preferences: SharedPreferences,
    private val gson: Gson = Gson()
) : EqualizerSettingsRepository {

    /**
     * Missing keys give defaults: every flag off, preamp 0, most strengths 500, and 600 for
     * loudness gain and the basic auto-level target. A blank selected preset id reads as null, and
     * an unknown layout string reads as vertical.
     */
    override suspend fun getSettings(): EqualizerSettings = EqualizerSettings(
        isEqualizerEnabled = preferences.getBoolean(KEY_EQ_ENABLED, false),
        bandLevelsMb = readBandLevelsMb(),
        isPreampEnabled = preferences.getBoolean(KEY_PREAMP_ENABLED, false),
        preampDb = preferences.getInt(KEY_PREAMP_DB, 0).coerceIn(-10, 10),
        isBassBoostEnabled = preferences.getBoolean(KEY_BASS_BOOST_ENABLED, false),
        bassBoostStrength = preferences.getInt(KEY_BASS_BOOST_STRENGTH, 500).coerceIn(0, 1000),
        isLoudnessEnabled = preferences.getBoolean(KEY_LOUDNESS_ENABLED, false),
        loudnessGainMb = preferences.getInt(KEY_LOUDNESS_GAIN_MB, 600).coerceIn(0, 2000),
        isCompressorEnabled = preferences.getBoolean(KEY_COMPRESSOR_ENABLED, false),
        compressorStrength = preferences.getInt(KEY_COMPRESSOR_STRENGTH, 500).coerceIn(0, 1000),
        isReverbEnabled = preferences.getBoolean(KEY_REVERB_ENABLED, false),
        reverbStrength = preferences.getInt(KEY_REVERB_STRENGTH, 500).coerceIn(0, 1000),
        isBasicAutoLevelEnabled = preferences.getBoolean(KEY_BASIC_AUTO_LEVEL_ENABLED, false),
        basicAutoLevelTarget = preferences.getInt(KEY_BASIC_AUTO_LEVEL_TARGET, 600).coerceIn(0, 1000),
        isAutoLevelEnabled = preferences.getBoolean(KEY_AUTO_LEVEL_ENABLED, false),
        autoLevelStrength = preferences.getInt(KEY_AUTO_LEVEL_STRENGTH, 500).coerceIn(0, 1000),
        isWarmthEnabled = preferences.getBoolean(KEY_WARMTH_ENABLED, false),
        warmthStrength = preferences.getInt(KEY_WARMTH_STRENGTH, 500).coerceIn(0, 1000),
        isBrightnessEnabled = preferences.getBoolean(KEY_BRIGHTNESS_ENABLED, false),
        brightnessStrength = preferences.getInt(KEY_BRIGHTNESS_STRENGTH, 500).coerceIn(0, 1000),
        selectedPresetId = preferences.getString(KEY_SELECTED_PRESET_ID, null)?.takeIf { it.isNotBlank() },
        userPresets = readUserPresets(),
        bandsLayout = preferences.getString(KEY_BANDS_LAYOUT, null)
            ?.takeIf { isKnownBandsLayout(it) }
            ?: LAYOUT_VERTICAL
    )

    private fun isKnownBandsLayout(value: String): Boolean =
        value == LAYOUT_VERTICAL || value == LAYOUT_HORIZONTAL

    /**
     * The band count comes from the highest stored index, not from how many keys exist. For
     * example, keys eq_band_0 and eq_band_2 give lastIndex 2 and a three-item list, and index 1 is
     * still passed to readMb. Suffixes that are not integers, or that fall outside 0..31, are
     * ignored, and no band keys gives an empty list.
     */
    private fun readBandLevelsMb(): List<Int> {
        val lastIndex = preferences.all.keys.asSequence()
            .filter { key -> key.startsWith(KEY_BAND_PREFIX) }
            .mapNotNull { key -> key.removePrefix(KEY_BAND_PREFIX).toIntOrNull() }
            .filter { index -> index in 0 until 32 }
            .toList()
            .maxOrNull()
            ?: return emptyList()

        return List(lastIndex + 1) { index -> EqualizerBandPreferences.readMb(preferences, index) }
    }

    /**
     * Returns an empty list when the JSON is absent or blank, or when parsing throws, because
     * runCatching catches it. The null-safe chain also turns a null parse result into an empty
     * list.
     */
    private fun readUserPresets(): List<EqualizerUserPresetSettings> {
        val raw = preferences.getString(KEY_USER_PRESETS_JSON, null).orEmpty()
        if (raw.isBlank()) return emptyList()

        return runCatching {
            gson.fromJson(raw, Array<StoredEqualizerPreset>::class.java)
                ?.asSequence()
                ?.mapNotNull { preset ->
                    val id = preset.id?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    val name = preset.label?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    EqualizerUserPresetSettings(
                        id = id,
                        name = name,
                        bandValuesDb = preset.bandValues.orEmpty()
                            .take(32)
                            .map { value -> value.toInt().coerceIn(-20, 20) }
                    )
                }
                ?.distinctBy { preset -> preset.id }
                ?.take(100)
                ?.toList()
                ?: emptyList()
        }.getOrElse { emptyList() }
    }

    override suspend fun setSettings(settings: EqualizerSettings) {
        // All changes are staged on one editor, so nothing is written unless commit runs.
        preferences.edit().apply {
            // Old band keys are removed first so that a shorter band list leaves no stale
            // high-index keys. readBandLevelsMb would otherwise count those keys. For example,
            // going from 10 bands to 5 removes eq_band_5 through eq_band_9. SharedPreferences
            // applies removals before puts on commit, so rewritten indices survive.
            // eq_bands_layout is not matched, because the character after eq_band is s.
            preferences.all.keys
                .filter { key -> key.startsWith(KEY_BAND_PREFIX) }
                .forEach { key -> remove(key) }
            // Only the first 32 levels are written, matching the 0..31 index range that the read
            // side accepts.
            settings.bandLevelsMb
                .take(32)
                .forEachIndexed { index, levelMb ->
                    EqualizerBandPreferences.writeMb(this, index, levelMb)
                }

            // Presets are capped at 100 here, but their ids, names and band values are stored
            // unfiltered. Blank fields, duplicates and out-of-range values are handled only when
            // reading.
            val storedPresets = settings.userPresets
                .take(100)
                .map { preset ->
                    StoredEqualizerPreset(
                        id = preset.id,
                        label = preset.name,
                        bandValues = preset.bandValuesDb
                    )
                }

            putBoolean(KEY_EQ_ENABLED, settings.isEqualizerEnabled)
            putBoolean(KEY_PREAMP_ENABLED, settings.isPreampEnabled)
            putInt(KEY_PREAMP_DB, settings.preampDb.coerceIn(-10, 10))
            putBoolean(KEY_BASS_BOOST_ENABLED, settings.isBassBoostEnabled)
            putInt(KEY_BASS_BOOST_STRENGTH, settings.bassBoostStrength.coerceIn(0, 1000))
            putBoolean(KEY_LOUDNESS_ENABLED, settings.isLoudnessEnabled)
            putInt(KEY_LOUDNESS_GAIN_MB, settings.loudnessGainMb.coerceIn(0, 2000))
            putBoolean(KEY_COMPRESSOR_ENABLED, settings.isCompressorEnabled)
            putInt(KEY_COMPRESSOR_STRENGTH, settings.compressorStrength.coerceIn(0, 1000))
            putBoolean(KEY_REVERB_ENABLED, settings.isReverbEnabled)
            putInt(KEY_REVERB_STRENGTH, settings.reverbStrength.coerceIn(0, 1000))
            putBoolean(KEY_BASIC_AUTO_LEVEL_ENABLED, settings.isBasicAutoLevelEnabled)
            putInt(KEY_BASIC_AUTO_LEVEL_TARGET, settings.basicAutoLevelTarget.coerceIn(0, 1000))
            putBoolean(KEY_AUTO_LEVEL_ENABLED, settings.isAutoLevelEnabled)
            putInt(KEY_AUTO_LEVEL_STRENGTH, settings.autoLevelStrength.coerceIn(0, 1000))
            putBoolean(KEY_WARMTH_ENABLED, settings.isWarmthEnabled)
            putInt(KEY_WARMTH_STRENGTH, settings.warmthStrength.coerceIn(0, 1000))
            putBoolean(KEY_BRIGHTNESS_ENABLED, settings.isBrightnessEnabled)
            putInt(KEY_BRIGHTNESS_STRENGTH, settings.brightnessStrength.coerceIn(0, 1000))
            putString(KEY_USER_PRESETS_JSON, gson.toJson(storedPresets))
            // An unrecognised layout is stored as vertical, so a read never sees an unknown value.
            putString(KEY_BANDS_LAYOUT, settings.bandsLayout.takeIf { isKnownBandsLayout(it) } ?: LAYOUT_VERTICAL)
            val sid = settings.selectedPresetId?.takeIf { it.isNotBlank() }
            // A null or blank id removes the key rather than storing an empty string, so
            // getSettings returns null for it.
            if (sid != null) putString(KEY_SELECTED_PRESET_ID, sid) else remove(KEY_SELECTED_PRESET_ID)
            // commit writes synchronously and returns false on failure. check then throws
            // IllegalStateException, so callers learn that the settings were not persisted.
            val committed = commit()
            check(committed) { "Unable to persist imported equalizer settings." }
        }
    }

    /**
     * This is the JSON element shape, and the property names become the JSON keys. Every field is
     * nullable because absent JSON fields stay null. Band values are Number, so both integer and
     * fractional JSON numbers parse.
     */
    private data class StoredEqualizerPreset(
        val id: String?,
        val label: String?,
        val bandValues: List<Number>?
    )

    /**
     * These strings are the persisted keys, so renaming one makes existing stored values
     * unreadable.
     */
    private companion object {
        const val KEY_EQ_ENABLED = "eq_enabled"
        const val KEY_BAND_PREFIX = "eq_band_"
        const val KEY_PREAMP_ENABLED = "eq_preamp_enabled"
        const val KEY_PREAMP_DB = "eq_preamp_db"
        const val KEY_BASS_BOOST_ENABLED = "eq_bass_boost_enabled"
        const val KEY_BASS_BOOST_STRENGTH = "eq_bass_boost_strength"
        const val KEY_LOUDNESS_ENABLED = "eq_loudness_enabled"
        const val KEY_LOUDNESS_GAIN_MB = "eq_loudness_gain_mb"
        const val KEY_COMPRESSOR_ENABLED = "eq_compressor_enabled"
        const val KEY_COMPRESSOR_STRENGTH = "eq_compressor_strength"
        const val KEY_REVERB_ENABLED = "eq_reverb_enabled"
        const val KEY_REVERB_STRENGTH = "eq_reverb_strength"
        const val KEY_BASIC_AUTO_LEVEL_ENABLED = "eq_basic_auto_level_enabled"
        const val KEY_BASIC_AUTO_LEVEL_TARGET = "eq_basic_auto_level_target"
        const val KEY_AUTO_LEVEL_ENABLED = "eq_auto_level_enabled"
        const val KEY_AUTO_LEVEL_STRENGTH = "eq_auto_level_strength"
        const val KEY_WARMTH_ENABLED = "eq_warmth_enabled"
        const val KEY_WARMTH_STRENGTH = "eq_warmth_strength"
        const val KEY_BRIGHTNESS_ENABLED = "eq_brightness_enabled"
        const val KEY_BRIGHTNESS_STRENGTH = "eq_brightness_strength"
        const val KEY_USER_PRESETS_JSON = "eq_user_presets_json"
        const val KEY_SELECTED_PRESET_ID = "eq_selected_preset_id"
        const val KEY_BANDS_LAYOUT = "eq_bands_layout"
        const val LAYOUT_VERTICAL = "vertical"
        const val LAYOUT_HORIZONTAL = "horizontal"
    }
}
