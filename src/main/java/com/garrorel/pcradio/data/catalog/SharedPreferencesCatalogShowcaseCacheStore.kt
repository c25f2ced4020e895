/*
 * Keeps showcase cache entries as Gson JSON strings in a private SharedPreferences file, one
 * preference per cache key.
 */
package com.garrorel.pcradio.data.catalog

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

internal class SharedPreferencesCatalogShowcaseCacheStore(
    context: Context,
    private val gson: Gson,
) : CatalogShowcaseCacheStore {
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        "catalog_showcase_cache",
        Context.MODE_PRIVATE,
    )

    override fun read(cacheKey: String): CatalogShowcaseCacheEntry? {
        val json = preferences.getString(cacheKey, null) ?: return null
        // Stored JSON that Gson cannot parse reads back as null, the same as an absent key.
        return runCatching {
            gson.fromJson(json, CatalogShowcaseCacheEntry::class.java)
        }.getOrNull()
    }

    override fun write(cacheKey: String, entry: CatalogShowcaseCacheEntry) {
        // commit writes synchronously, so the entry is persisted before write returns. Its boolean
        // result is ignored.
        preferences.edit().putString(cacheKey, gson.toJson(entry)).commit()
    }
}
