/*
 * Converts a favorites backup between JSON text and the FavoritesBackupFile model, cleaning the
 * data in both directions. Reading checks the type marker and schema version first, then builds
 * root ids, folders, genre station orders and user stations, silently dropping entries that lack
 * required values. Writing trims and filters a copy of the model in much the same way and
 * serializes it with the Gson instance, which only toJson uses.
 */
package com.garrorel.pcradio.data.favorites

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.garrorel.pcradio.domain.favorites.FavoritesBackupFile
import com.garrorel.pcradio.domain.favorites.FavoritesBackupFolder
import com.garrorel.pcradio.domain.favorites.FavoritesBackupGenreStationOrder
import com.garrorel.pcradio.domain.favorites.FavoritesBackupUserStation

/**
 * The default Gson writes characters such as < and & in names or URLs unescaped and pretty-prints
 * the output. fromJson does not use it and parses through JsonParser instead.
 */
internal class FavoritesBackupJsonCodec(
    private val gson: Gson = GsonBuilder()
        .disableHtmlEscaping()
        .setPrettyPrinting()
        .create()
) {

    /**
     * Only the root shape, type and version cause a failure. Every other missing or invalid value
     * falls back to a default or drops its entry, so exportedAt and appVersion become empty
     * strings when absent.
     */
    fun fromJson(rawJson: String): FavoritesBackupFile {
        // Malformed text already fails inside JsonParser. A well-formed value that asObjectOrNull
        // rejects is reported as an empty file.
        val root = JsonParser.parseString(rawJson).asObjectOrNull()
            ?: throw IllegalArgumentException("Favorites backup file is empty.")
        if (root.stringOrNull("type") != "pcradio.favorite-backup") {
            throw IllegalArgumentException("Unsupported favorites backup file type.")
        }
        // Only versions 1 through 5 are accepted, so 0, 6 or a missing field are rejected and 3 is
        // kept as is.
        val schemaVersion = root.intOrNull("schemaVersion")?.takeIf { it in 1..5 }
            ?: throw IllegalArgumentException("Unsupported favorites backup file version.")
        // The type is written as the constant because it was just verified. Id lists keep only
        // positive values in first-seen order, so [5, -1, 5, 2] becomes [5, 2].
        return FavoritesBackupFile(
            type = "pcradio.favorite-backup",
            schemaVersion = schemaVersion,
            exportedAt = root.stringOrNull("exportedAt").orEmpty(),
            appVersion = root.stringOrNull("appVersion").orEmpty(),
            rootStationIds = root.intListOrEmpty("rootStationIds")
                .filter { it > 0 }
                .distinct(),
            folders = root.objectListOrEmpty("folders").map { folder ->
                val name = folder.stringOrNull("name").orEmpty().trim()
                // The fallback key uses the trimmed name's hash as an unsigned number, so it is
                // never negative. Two keyless folders with the same name get the same key.
                FavoritesBackupFolder(
                    // Folders without a key get one derived from their name
                    key = folder.stringOrNull("key").takeIf { !it.isNullOrBlank() }
                        ?: "folder_${name.hashCode().toUInt()}",
                    name = name,
                    stationIds = folder.intListOrEmpty("stationIds")
                        .filter { it > 0 }
                        .distinct()
                )
            },
            genreStationOrders = root.objectListOrEmpty("genreStationOrders").mapNotNull { order ->
                val parentGenreId = order.intOrNull("parentGenreId")?.takeIf { it > 0 } ?: return@mapNotNull null
                // Orders without a positive parent genre id are skipped. The trailing filter also
                // drops orders whose station ids are all invalid.
                FavoritesBackupGenreStationOrder(
                    parentGenreId = parentGenreId,
                    stationIds = order.intListOrEmpty("stationIds")
                        .filter { it > 0 }
                        .distinct()
                )
            }.filter { it.stationIds.isNotEmpty() },
            userStations = root.objectListOrEmpty("userStations").mapNotNull { station ->
                val name = station.stringOrNull("name").orEmpty().trim().takeIf { it.isNotBlank() } ?: return@mapNotNull null
                // A station needs both a non-blank name and a non-blank stream URL, otherwise it
                // is skipped.
                val streamUrl = station.stringOrNull("streamUrl").orEmpty().trim().takeIf { it.isNotBlank() } ?: return@mapNotNull null
                // Optional ids become null unless positive, and optional names become null when
                // blank. isEnabled defaults to true, and position and createdAt default to 0. The
                // logo text is not trimmed.
                FavoritesBackupUserStation(
                    name = name,
                    genreId = station.intOrNull("genreId")?.takeIf { it > 0 },
                    genreName = station.stringOrNull("genreName")?.trim()?.takeIf { it.isNotBlank() },
                    genreIds = station.intListOrEmpty("genreIds").filter { it > 0 }.distinct(),
                    genreNames = station.stringListOrEmpty("genreNames").map(String::trim).filter(String::isNotBlank),
                    countryId = station.intOrNull("countryId")?.takeIf { it > 0 },
                    countryName = station.stringOrNull("countryName")?.trim()?.takeIf { it.isNotBlank() },
                    regionId = station.intOrNull("regionId")?.takeIf { it > 0 },
                    regionName = station.stringOrNull("regionName")?.trim()?.takeIf { it.isNotBlank() },
                    cityId = station.intOrNull("cityId")?.takeIf { it > 0 },
                    cityName = station.stringOrNull("cityName")?.trim()?.takeIf { it.isNotBlank() },
                    description = station.stringOrNull("description").orEmpty().trim(),
                    streamUrl = streamUrl,
                    websiteUrl = station.stringOrNull("websiteUrl")?.trim()?.takeIf { it.isNotBlank() },
                    isEnabled = station.booleanOrNull("isEnabled") ?: true,
                    logoBase64 = station.stringOrNull("logoBase64")?.takeIf { it.isNotBlank() },
                    position = station.longOrNull("position") ?: 0L,
                    createdAt = station.longOrNull("createdAt") ?: 0L
                )
            }
        )
    }

    /**
     * The copy differs from fromJson's cleanup in a few ways. Folder keys are not regenerated,
     * genreId, countryId, regionId and cityId are passed through unchecked, and negative positions
     * are clamped.
     */
    fun toJson(file: FavoritesBackupFile): String {
        // Genre orders without a positive parent id are removed before their station ids are
        // cleaned.
        return gson.toJson(
            file.copy(
                rootStationIds = file.rootStationIds.filter { it > 0 }.distinct(),
                folders = file.folders.map { folder ->
                    folder.copy(
                        name = folder.name.trim(),
                        stationIds = folder.stationIds.filter { it > 0 }.distinct()
                    )
                },
                genreStationOrders = file.genreStationOrders
                    .filter { it.parentGenreId > 0 }
                    .map { order ->
                        order.copy(
                            stationIds = order.stationIds.filter { it > 0 }.distinct()
                        )
                    }
                    .filter { it.stationIds.isNotEmpty() },
                userStations = file.userStations.mapNotNull { station ->
                    val name = station.name.trim()
                    val streamUrl = station.streamUrl.trim()
                    // This is the same rule fromJson applies, so a station written here passes
                    // that check when read back.
                    if (name.isBlank() || streamUrl.isBlank()) return@mapNotNull null
                    // A position of -3 is written as 0, and createdAt is left untouched.
                    station.copy(
                        name = name,
                        genreName = station.genreName?.trim()?.takeIf { it.isNotBlank() },
                        genreIds = station.genreIds.filter { it > 0 }.distinct(),
                        genreNames = station.genreNames.map(String::trim).filter(String::isNotBlank),
                        countryName = station.countryName?.trim()?.takeIf { it.isNotBlank() },
                        regionName = station.regionName?.trim()?.takeIf { it.isNotBlank() },
                        cityName = station.cityName?.trim()?.takeIf { it.isNotBlank() },
                        description = station.description.trim(),
                        streamUrl = streamUrl,
                        websiteUrl = station.websiteUrl?.trim()?.takeIf { it.isNotBlank() },
                        logoBase64 = station.logoBase64?.takeIf { it.isNotBlank() },
                        position = station.position.coerceAtLeast(0L)
                    )
                }
            )
        )
    }
}
