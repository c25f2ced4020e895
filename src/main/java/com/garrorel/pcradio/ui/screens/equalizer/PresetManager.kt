/*
 * Keeps track of the selected equalizer preset and the list of user presets, and stores both in
 * SharedPreferences. Every public method writes to preferences first and then calls publishState,
 * which rebuilds the whole state by reading preferences again instead of patching the current
 * value. The selection is resolved in a fixed order: the stored id, then the older index key, then
 * the default built-in preset. User presets are held as a JSON array under one key and rewritten
 * in full on each change.
 */
package com.garrorel.pcradio.ui.screens.equalizer

import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The same Gson instance both parses and writes the user preset JSON, so the two stay in matching
 * formats.
 */
val PresetStorageGson: Gson = Gson()

class PresetManager(
    private val preferences: SharedPreferences,
    private val builtInPresets: List<EqualizerPreset>,
    customLabel: String
) {
    // Comes from the first built-in preset; with no built-ins it is 0, and normalizeBandValues
    // then returns its input unchanged.
    private val bandsCount: Int = builtInPresets.firstOrNull()?.bandValues?.size ?: 0
    // A made-up entry with all-zero bands and a fixed id; it is never written into the user list,
    // and only its id is saved as a selection.
    private val customPreset: EqualizerPreset = EqualizerPreset(
        id = "custom",
        label = customLabel,
        bandValues = List(bandsCount) { 0 },
        kind = EqualizerPresetKind.Custom
    )
    // Must be declared after bandsCount and customPreset, because buildState reads them during
    // construction and may already write the migrated selection.
    private val _state = MutableStateFlow(buildState())
    val state: StateFlow<PresetManagerState> = _state.asStateFlow()

    // The id is stored without a check; an unknown id makes the next buildState fall back to the
    // default built-in preset.
    fun selectPreset(presetId: String) {
        persistSelection(presetId)
        publishState()
    }

    // Returning early when custom is already selected avoids a needless preferences write and
    // state emission.
    fun markCustom() {
        if (_state.value.isCustomSelected) {
            return
        }
        persistSelection(customPreset.id)
        publishState()
    }

    // Acts only while custom is selected; with 5 bands, input [3,1] becomes [3,1,0,0,0] and must
    // equal a built-in's values exactly, and the first match in list order wins.
    fun selectBuiltInPresetMatching(currentBands: List<Int>) {
        if (!_state.value.isCustomSelected) {
            return
        }

        val normalizedBands = normalizeBandValues(currentBands)
        val matchedPreset = builtInPresets.firstOrNull { it.bandValues == normalizedBands } ?: return
        persistSelection(matchedPreset.id)
        publishState()
    }

    // The preset's own label is left out of the collision check, so renaming it to its current
    // name, even with different case, keeps that name without a suffix.
    fun renameUserPreset(presetId: String, newName: String) {
        val normalizedName = EqualizerPresetNamePolicy.normalizeForStorage(newName)
        if (normalizedName.isBlank()) return

        val currentUserPresets = loadUserPresets().toMutableList()
        val targetIndex = currentUserPresets.indexOfFirst { it.id == presetId }
        if (targetIndex == -1) return

        val existingNames = currentUserPresets
            .filterNot { it.id == presetId }
            .map { it.label }
        val uniqueName = resolveUniqueName(normalizedName, existingNames)
        currentUserPresets[targetIndex] = currentUserPresets[targetIndex].copy(label = uniqueName)
        persistUserPresets(currentUserPresets)
        publishState()
    }

    // If the deleted preset was selected, the selection falls back to custom; an unknown id still
    // rewrites the unchanged list.
    fun deleteUserPreset(presetId: String) {
        val updatedUserPresets = loadUserPresets().filterNot { it.id == presetId }
        persistUserPresets(updatedUserPresets)

        if (_state.value.selectedPresetId == presetId) {
            persistSelection(customPreset.id)
        }

        publishState()
    }

    // The name is made unique against all user labels and the new preset is selected at once; its
    // id is "user_" plus a random UUID.
    fun saveCustomPreset(name: String, currentBands: List<Int>): EqualizerPreset {
        val userPresets = loadUserPresets().toMutableList()
        val normalizedBands = normalizeBandValues(currentBands)
        val baseName = resolveUniqueName(name, userPresets.map { it.label })
        val savedPreset = EqualizerPreset(
            id = "user_${UUID.randomUUID()}",
            label = baseName,
            bandValues = normalizedBands,
            kind = EqualizerPresetKind.User
        )

        userPresets += savedPreset
        persistUserPresets(userPresets)
        persistSelection(savedPreset.id)
        publishState()
        return savedPreset
    }

    private fun buildState(): PresetManagerState {
        val userPresets = loadUserPresets()
        val selectedPresetId = resolveSelectedPresetId(userPresets)
        return PresetManagerState(
            builtInPresets = builtInPresets,
            userPresets = userPresets,
            customPreset = customPreset,
            selectedPresetId = selectedPresetId
        )
    }

    private fun resolveSelectedPresetId(userPresets: List<EqualizerPreset>): String {
        val storedPresetId = preferences.getString(KEY_SELECTED_PRESET_ID, null)
        if (storedPresetId != null) {
            return if (matchesKnownPreset(storedPresetId, userPresets)) {
                storedPresetId
            } else {
                defaultBuiltInPresetId()
            }
        }

        // Migrate the older index-based selection to a preset id
        val legacyIndex = preferences.getInt(KEY_LEGACY_PRESET_INDEX, Int.MIN_VALUE)
        // The migrated id is written back, so later calls find KEY_SELECTED_PRESET_ID and skip
        // this branch.
        if (legacyIndex != Int.MIN_VALUE) {
            val migratedPresetId = when (legacyIndex) {
                PRESET_CUSTOM -> customPreset.id
                else -> builtInPresets.firstOrNull { it.legacyIndex == legacyIndex }?.id
                    ?: defaultBuiltInPresetId()
            }
            persistSelection(migratedPresetId)
            return migratedPresetId
        }

        return defaultBuiltInPresetId()
    }

    private fun matchesKnownPreset(
        presetId: String,
        userPresets: List<EqualizerPreset>
    ): Boolean {
        return presetId == customPreset.id ||
            builtInPresets.any { it.id == presetId } ||
            userPresets.any { it.id == presetId }
    }

    // Prefers the built-in with legacy index 0, then the first built-in, then custom when there
    // are no built-ins.
    private fun defaultBuiltInPresetId(): String {
        return builtInPresets.firstOrNull { it.legacyIndex == 0 }?.id
            ?: builtInPresets.firstOrNull()?.id
            ?: customPreset.id
    }

    // Blank or unparsable JSON gives an empty list; entries with a blank or missing id or label
    // are dropped, labels that normalize to blank take the custom label, and band lists are padded
    // or cut to bandsCount.
    private fun loadUserPresets(): List<EqualizerPreset> {
        val rawJson = preferences.getString(KEY_USER_PRESETS_JSON, null).orEmpty()
        if (rawJson.isBlank()) {
            return emptyList()
        }

        return runCatching {
            PresetStorageGson.fromJson(rawJson, Array<StoredEqualizerPreset>::class.java)
                .orEmpty()
                .mapNotNull { storedPreset ->
                    val id = storedPreset.id?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    val label = storedPreset.label?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    EqualizerPreset(
                        id = id,
                        label = EqualizerPresetNamePolicy.normalizeForStorage(label).ifBlank { customPreset.label },
                        bandValues = normalizeBandValues(storedPreset.bandValues ?: emptyList()),
                        kind = EqualizerPresetKind.User
                    )
                }
        }.getOrElse {
            emptyList()
        }
    }

    private fun persistUserPresets(userPresets: List<EqualizerPreset>) {
        val storedPresets = userPresets.map { preset ->
            StoredEqualizerPreset(
                id = preset.id,
                label = preset.label,
                bandValues = preset.bandValues
            )
        }
        preferences.edit()
            .putString(KEY_USER_PRESETS_JSON, PresetStorageGson.toJson(storedPresets))
            .apply()
    }

    // User preset ids match neither branch, so PRESET_CUSTOM is stored as their legacy index; the
    // two keys are written in a single edit.
    private fun persistSelection(presetId: String) {
        val selectedPreset = when (presetId) {
            customPreset.id -> customPreset
            else -> builtInPresets.firstOrNull { it.id == presetId }
        }

        preferences.edit()
            .putString(KEY_SELECTED_PRESET_ID, presetId)
            .putInt(KEY_LEGACY_PRESET_INDEX, selectedPreset?.legacyIndex ?: PRESET_CUSTOM)
            .apply()
    }

    // This depends on apply() updating the in-memory SharedPreferences right away, so the rebuild
    // sees the write that came just before it.
    private fun publishState() {
        _state.value = buildState()
    }

    // The comparison ignores case, so "rock" blocks "Rock"; suffixes (2), (3) and so on are tried
    // in order until no existing name matches.
    private fun resolveUniqueName(name: String, existingNames: List<String>): String {
        val normalizedName = EqualizerPresetNamePolicy.normalizeForStorage(name).ifBlank { customPreset.label }
        if (existingNames.none { it.equals(normalizedName, ignoreCase = true) }) {
            return normalizedName
        }

        var suffix = 2
        while (true) {
            val candidate = EqualizerPresetNamePolicy.appendSuffix(normalizedName, " ($suffix)")
            if (existingNames.none { it.equals(candidate, ignoreCase = true) }) {
                return candidate
            }
            suffix++
        }
    }

    // With 5 bands, [1,2,3,4,5,6] is cut to the first five values and shorter lists are padded
    // with zeros.
    private fun normalizeBandValues(bandValues: List<Int>): List<Int> {
        if (bandsCount <= 0) {
            return bandValues
        }

        return List(bandsCount) { index ->
            bandValues.getOrElse(index) { 0 }
        }
    }

    private companion object {
        const val KEY_SELECTED_PRESET_ID = "eq_selected_preset_id"
        const val KEY_LEGACY_PRESET_INDEX = "eq_preset_index"
        const val KEY_USER_PRESETS_JSON = "eq_user_presets_json"
        /**
         * Marks custom in the legacy index key; Int.MIN_VALUE is read as "key absent".
         */
        const val PRESET_CUSTOM = -1
    }
}
