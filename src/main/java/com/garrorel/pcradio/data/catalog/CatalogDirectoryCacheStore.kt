/*
 * Saves lists of catalog filter options as JSON in a private SharedPreferences file, one snapshot
 * per directory, language and location, or per genre-picker scope, and limits how many snapshots
 * survive. write keeps every snapshot key in a newline-separated order list, moves the written key
 * to the end and deletes the snapshots that fall off the front. read looks the list up under the
 * same derived key. Both run on the IO dispatcher and turn any exception into a logged warning.
 * read then returns null, the same as a missing snapshot.
 */
package com.garrorel.pcradio.data.catalog

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CatalogDirectoryCacheStore(context: Context) {
    private val appContext = context.applicationContext
    private val gson = Gson()
    /**
     * Captures the generic list type so Gson can deserialize into List<CatalogFilterOption>
     * despite type erasure.
     */
    private val optionType = object : TypeToken<List<CatalogFilterOption>>() {}.type

    suspend fun read(
        directory: CatalogDirectory,
        language: String,
        countryCode: Int?,
        regionCode: Int?,
        genreScope: String? = null,
    ): List<CatalogFilterOption>? = withContext(Dispatchers.IO) {
        try {
            val preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            val raw = preferences.getString(key(directory, language, countryCode, regionCode, genreScope), null)
            raw?.let { gson.fromJson<List<CatalogFilterOption>>(it, optionType) }
        } catch (error: Exception) {
            AppLog.w("CatalogDirectoryCache", "Could not read directory snapshot", error)
            null
        }
    }

    suspend fun write(
        directory: CatalogDirectory,
        language: String,
        countryCode: Int?,
        regionCode: Int?,
        options: List<CatalogFilterOption>,
        genreScope: String? = null,
    ) = withContext(Dispatchers.IO) {
        try {
            val preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            val snapshotKey = key(directory, language, countryCode, regionCode, genreScope)
            // Dropping the current key here keeps keys unique, so rewriting an existing snapshot
            // moves it to the end instead of duplicating it.
            val existingKeys = preferences.getString(SNAPSHOT_ORDER_KEY, "")
                .orEmpty()
                .split('\n')
                .filter { it.isNotEmpty() && it != snapshotKey }
            // Most recently written key goes last; only the newest MAX_SNAPSHOTS snapshots are kept.
            val allKeys = existingKeys + snapshotKey
            val nextKeys = allKeys.takeLast(MAX_SNAPSHOTS)
            val editor = preferences.edit()
            // Keys older than the newest MAX_SNAPSHOTS are removed in the same edit; with 33 keys,
            // only the first one is removed.
            allKeys.dropLast(MAX_SNAPSHOTS).forEach(editor::remove)

            val committed = editor
                .putString(snapshotKey, gson.toJson(options))
                .putString(SNAPSHOT_ORDER_KEY, nextKeys.joinToString("\n"))
                .commit()
            if (!committed) AppLog.w("CatalogDirectoryCache", "Could not persist directory snapshot")
            Unit
        } catch (error: Exception) {
            AppLog.w("CatalogDirectoryCache", "Could not write directory snapshot", error)
        }
    }

    private fun key(
        directory: CatalogDirectory,
        language: String,
        countryCode: Int?,
        regionCode: Int?,
        genreScope: String?,
    ): String {
        // A genre scope replaces the whole directory-based key, so the other arguments are
        // ignored.
        genreScope?.let { return "GenrePickerV1|$language|$it" }
        val genreContractVersion = "GenreHierarchyV2".takeIf { directory == CatalogDirectory.Genre }
        // Country counts only for region and city lists, and region only for city lists; City,
        // "en", 5, 7 gives "City|en|5|7", while Country gives "Country|en|null|null".
        val parent = countryCode.takeIf { directory == CatalogDirectory.Region || directory == CatalogDirectory.City }
        val region = regionCode.takeIf { directory == CatalogDirectory.City }
        return listOf(genreContractVersion ?: directory.name, language, parent, region).joinToString("|")
    }

    private companion object {
        const val PREFERENCES_NAME = "catalog_directory_cache"
        const val SNAPSHOT_ORDER_KEY = "snapshot_order"
        const val MAX_SNAPSHOTS = 32
    }
}
