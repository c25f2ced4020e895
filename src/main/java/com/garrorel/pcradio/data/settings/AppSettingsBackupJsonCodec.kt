/*
 * Reads and writes settings backups as JSON, pruning malformed parts of the parsed tree before
 * binding it to AppSettingsBackupFile. fromJson checks the type tag and schema version, runs both
 * discard passes on the mutable JsonObject, then binds the cleaned tree, while toJson serializes
 * with no checks. Each candidate sub-tree is validated by test-deserializing it with the same Gson
 * instance used for the final binding. Bad entries are dropped one by one, so a single bad entry
 * does not fail the whole import.
 */
package com.garrorel.pcradio.data.settings

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.domain.settings.AppSettingsBackupFile
import com.garrorel.pcradio.domain.settings.AppThemeColorKey

class AppSettingsBackupJsonCodec(
    val gson: Gson = GsonBuilder()
        .disableHtmlEscaping()
        .setPrettyPrinting()
        .create(),
) {
    fun fromJson(rawJson: String): AppSettingsBackupFile {
        val root = JsonParser.parseString(rawJson).asJsonObject
        // When the tag differs, require throws IllegalArgumentException and nothing is bound.
        require(root.stringOrNull("type") == "pcradio.settings-backup") { "Invalid app settings backup type." }
        val schemaVersion = root.intOrNull("schemaVersion") ?: 0
        // Only version 1 passes; a missing version becomes 0 and is rejected, and so is 2.
        require(schemaVersion in 1 until 2) { "Unsupported app settings backup schema." }
        // Both passes edit root in place and must run before binding, so Gson never sees unknown
        // color keys or invalid items.
        discardUnknownThemeColors(root)
        discardInvalidFilterAndAlarmItems(root)
        return gson.fromJson(root, AppSettingsBackupFile::class.java)
    }

    fun toJson(file: AppSettingsBackupFile): String = gson.toJson(file)

    fun discardUnknownThemeColors(root: JsonObject) {
        val settings = root.objectOrNull("settings") ?: return
        val personalization = settings.objectOrNull("personalization") ?: return
        val themeColors = personalization.objectOrNull("themeColors") ?: return
        listOf("light", "dark").forEach { variant ->
            val colors = themeColors.objectOrNull(variant) ?: return@forEach
            // A variant that was already empty stays; only one emptied by pruning is removed, e.g.
            // light {"unknownKey":…} loses its key and then light itself.
            val hadEntries = colors.size() > 0
            // The keys are copied into a list first, so removing entries does not modify the live
            // key set during iteration.
            colors.keySet().toList().forEach { key ->
                if (AppThemeColorKey.fromStorageKey(key) == null) colors.remove(key)
            }
            if (hadEntries && colors.size() == 0) themeColors.remove(variant)
        }
    }

    fun discardInvalidFilterAndAlarmItems(root: JsonObject) {
        val settings = root.objectOrNull("settings") ?: return
        val filtersPresent = settings.has("filters")
        val filters = settings.objectOrNull("filters")
        // A filters value that is present but not an object, such as a string, is removed so
        // binding does not fail on it.
        if (filtersPresent && filters == null) settings.remove("filters")
        if (filters != null) {
            // Individual options are pruned before the whole catalog is checked, so one bad option
            // drops only itself rather than the entire stationCatalog.
            filters.get("stationCatalog")?.takeIf { !it.isJsonNull }?.let { catalogElement ->
                if (catalogElement.isJsonObject) sanitizeCatalogOptions(catalogElement.asJsonObject)
                // Any failure while parsing or checking counts as invalid
                val valid = runCatching {
                    val catalog = gson.fromJson(catalogElement, StationCatalogFilters::class.java)
                    catalog != null &&
                        catalog.selectedCountries.all { it.id > 0 && it.name.isNotBlank() } &&
                        catalog.selectedGenres.all { it.id > 0 && it.name.isNotBlank() } &&
                        catalog.selectedLanguages.all { it.id > 0 && it.name.isNotBlank() }
                }.getOrDefault(false)
                if (!valid) filters.remove("stationCatalog")
            }

            val stationListsPresent = filters.has("stationLists")
            val stationLists = filters.objectOrNull("stationLists")
            if (stationListsPresent && stationLists == null) filters.remove("stationLists")
            // The same rule applies as for theme colors: a map emptied by pruning is removed, but
            // one that was empty from the start is kept.
            val hadEntries = stationLists?.size()?.let { it > 0 } ?: false
            stationLists?.entrySet()?.toList()?.forEach { (key, value) ->
                val valid = runCatching {
                    val selection = gson.fromJson(value, StationListFilterSelection::class.java)
                    selection != null &&
                        selection.genreIds.all { it > 0 } &&
                        selection.countryIds.all { it > 0 } &&
                        selection.languageIds.all { it > 0 }
                }.getOrDefault(false)
                if (!valid) stationLists.remove(key)
            }
            if (hadEntries && stationLists?.size() == 0) filters.remove("stationLists")
        }

        // A missing or JSON-null alarms value is left untouched.
        val alarmsElement = settings.get("alarms")?.takeIf { !it.isJsonNull } ?: return
        if (!alarmsElement.isJsonArray) {
            settings.remove("alarms")
            return
        }
        val sanitized = JsonArray()
        alarmsElement.asJsonArray.forEach { alarm ->
            val valid = runCatching {
                val item = gson.fromJson(alarm, AlarmItem::class.java)
                item != null &&
                    item.id > 0 &&
                    item.stationId.isNotBlank() &&
                    item.alarmName.length <= 80 &&
                    item.hour in 0..23 &&
                    item.minute in 0..59 &&
                    item.repeatDays.all { it in 1..7 }
            }.getOrDefault(false)
            if (valid) sanitized.add(alarm)
        }
        // Example: [bad] removes the key, [] is written back as [], and [good, bad] becomes
        // [good].
        if (alarmsElement.asJsonArray.size() > 0 && sanitized.size() == 0) {
            settings.remove("alarms")
        } else {
            settings.add("alarms", sanitized)
        }
    }

    fun sanitizeCatalogOptions(catalog: JsonObject) {
        // Single-option fields that are invalid are removed, while null ones are kept.
        listOf("country", "genre", "language", "region", "city").forEach { key ->
            val element = catalog.get(key) ?: return@forEach
            if (element.isJsonNull) return@forEach
            if (!isValidCatalogOption(element)) catalog.remove(key)
        }
        listOf("countries", "genres", "languages").forEach { key ->
            val element = catalog.get(key)?.takeIf { !it.isJsonNull } ?: return@forEach
            if (!element.isJsonArray) {
                catalog.remove(key)
                return@forEach
            }
            val sanitized = JsonArray()
            element.asJsonArray.forEach { option ->
                if (isValidCatalogOption(option)) sanitized.add(option)
            }
            // The filtered array replaces the original and is kept even when it ends up empty.
            catalog.add(key, sanitized)
        }
    }

    fun isValidCatalogOption(element: JsonElement): Boolean =
        runCatching {
            val option = gson.fromJson(element, CatalogFilterOption::class.java)
            // An option needs a positive id and a non-blank name of at most 120 characters; any
            // exception while parsing counts as invalid.
            option != null && option.id > 0 && option.name.isNotBlank() && option.name.length <= 120
        }.getOrDefault(false)
}
