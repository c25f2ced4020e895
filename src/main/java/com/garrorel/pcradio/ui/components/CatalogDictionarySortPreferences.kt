/*
 * Stores one sort ordering per catalog dictionary kind in the app's default shared preferences.
 * Values are normalized on both write and read, and Collections uses its own normalization.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class CatalogDictionarySortPreferences internal constructor(
    private val preferences: SharedPreferences,
) {
    constructor(context: Context) : this(
        preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext),
    )

    fun getOrdering(dictionary: CatalogDictionaryKind): String {
        // When nothing is stored, null goes to the normalizer.
        val raw = preferences.getString(preferenceKey(dictionary), null)
        return if (dictionary == CatalogDictionaryKind.Collections) {
            CatalogDictionaryOrdering.normalizeCollections(raw)
        } else {
            CatalogDictionaryOrdering.normalize(raw)
        }
    }

    fun setOrdering(dictionary: CatalogDictionaryKind, ordering: String) {
        val value = if (dictionary == CatalogDictionaryKind.Collections) {
            CatalogDictionaryOrdering.normalizeCollections(ordering)
        } else {
            CatalogDictionaryOrdering.normalize(ordering)
        }
        // apply() writes to disk in the background, but a getOrdering right after already sees the
        // new value.
        preferences.edit()
            .putString(preferenceKey(dictionary), value)
            .apply()
    }

    private fun preferenceKey(kind: CatalogDictionaryKind): String {
        // The key depends only on storageKey, so kinds with the same storageKey share one stored
        // ordering.
        return "catalog_dictionary_${kind.storageKey}_ordering"
    }
}
