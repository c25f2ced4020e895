/*
 * Cleans a restored filters backup so it only references catalog options that still exist, for
 * both the station catalog filter and each saved station list selection. It first collects every
 * referenced country, genre and language id. It loads the matching directories only when some id
 * is referenced. When a directory loads, ids missing from it are dropped. When loading fails,
 * saved values are kept unchanged. Region and city are then checked against directories scoped to
 * the single surviving country.
 */
package com.garrorel.pcradio.data.settings

import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterDirectoryRepository
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.domain.settings.AppSettingsBackupFilterValidator
import com.garrorel.pcradio.domain.settings.AppSettingsFiltersBackup
import java.util.concurrent.CancellationException

/**
 * The genre loader receives the ids to resolve plus the language code. Countries and languages
 * come from full directory loads instead.
 */
class AppSettingsBackupFilterValidatorImpl(
    private val directories: CatalogFilterDirectoryRepository,
    private val loadGenresByIds: suspend (List<Int>, String) -> List<CatalogFilterOption>,
) : AppSettingsBackupFilterValidator {

    override suspend fun validate(
        backup: AppSettingsFiltersBackup,
        languageCode: String,
    ): AppSettingsFiltersBackup {
        val stationCatalog = backup.stationCatalog
        val stationLists = backup.stationLists.orEmpty()
        // The union of catalog and list ids only decides whether a directory is loaded at all, so
        // non-positive ids here still trigger a load.
        val countryIds = (stationCatalog?.selectedCountries.orEmpty().map { it.id }.toSet() +
            stationLists.values.flatMap { selection -> selection.countryIds + listOfNotNull(selection.countryId) }).toList()
        val genreIds = (stationCatalog?.selectedGenres.orEmpty().map { it.id }.toSet() +
            stationLists.values.flatMap { selection -> selection.genreIds + listOfNotNull(selection.parentGenreId) }).toList()
        val languageIds = (stationCatalog?.selectedLanguages.orEmpty().map { it.id }.toSet() +
            stationLists.values.flatMap { selection -> selection.languageIds }).toList()

        val countries = countryIds.takeIf { it.isNotEmpty() }?.let {
            loadOrNull { directories.load(CatalogDirectory.Country, languageCode, null, null).associateBy { it.id } }
        }
        val genres = genreIds.takeIf { it.isNotEmpty() }?.let {
            // Only the first 200 positive genre ids are requested. Any later id is absent from the
            // resulting map and is therefore dropped below.
            loadOrNull { loadGenresByIds(genreIds.filter { it > 0 }.take(200), languageCode).associateBy { it.id } }
        }
        val languages = languageIds.takeIf { it.isNotEmpty() }?.let {
            loadOrNull { directories.load(CatalogDirectory.Language, languageCode, null, null).associateBy { it.id } }
        }

        // Options missing from a loaded directory are dropped; saved ones are kept when the directory is unavailable.
        val countryOptions = stationCatalog?.selectedCountries.orEmpty().filter { it.id > 0 }
            .mapNotNull { saved -> countries?.get(saved.id) ?: saved.takeIf { countries == null } }
        val genreOptions = stationCatalog?.selectedGenres.orEmpty().filter { it.id > 0 }
            .mapNotNull { saved -> genres?.get(saved.id) ?: saved.takeIf { genres == null } }
        val languageOptions = stationCatalog?.selectedLanguages.orEmpty().filter { it.id > 0 }
            .mapNotNull { saved -> languages?.get(saved.id) ?: saved.takeIf { languages == null } }
        // Region and city need exactly one surviving country. For example, saved countries 5 and 7
        // with a directory holding only 5 leave 5. If the directory failed, both stay, this is
        // null, and region and city become null.
        val selectedCountryId = countryOptions.singleOrNull()?.id
        val regionOption = stationCatalog?.region?.takeIf { selectedCountryId != null && it.id > 0 }
            ?.let { saved ->
                val options = loadOrNull {
                    directories.load(CatalogDirectory.Region, languageCode, selectedCountryId, null)
                }
                // A loaded region list without the saved id yields null. A failed load keeps the
                // saved region.
                options?.firstOrNull { option -> option.id == saved.id } ?: saved.takeIf { options == null }
            }
        val cityOption = stationCatalog?.city?.takeIf { selectedCountryId != null && it.id > 0 }
            ?.let { saved ->
                val options = loadOrNull {
                    // Cities are narrowed by the validated region when one survived. Otherwise
                    // they are narrowed only by country.
                    directories.load(CatalogDirectory.City, languageCode, selectedCountryId, regionOption?.id)
                }
                options?.firstOrNull { option -> option.id == saved.id } ?: saved.takeIf { options == null }
            }
        // Ordering falls back to "for_you" for unknown values. The genre, language and country
        // lists stay null when the backup had none, rather than becoming empty.
        return backup.copy(
            stationCatalog = stationCatalog?.copy(
                countryOptions.firstOrNull(),
                genreOptions.firstOrNull(),
                languageOptions.firstOrNull(),
                region = regionOption,
                city = cityOption,
                ordering = stationCatalog.ordering.takeIf { order ->
                    order in setOf("for_you", "popular", "new", "name")
                } ?: "for_you",
                genres = if (stationCatalog.genres != null) genreOptions else null,
                languages = if (stationCatalog.languages != null) languageOptions else null,
                countries = if (stationCatalog.countries != null) countryOptions else null,
            ),
            stationLists = backup.stationLists?.mapValues { (_, selection) ->
                validateListSelection(selection, countries, genres, languages)
            },
        )
    }

    /**
     * Cancellation is rethrown so coroutine cancellation still propagates. Any other exception
     * turns into null, which callers read as "directory unavailable, keep saved values".
     */
    suspend fun <T> loadOrNull(loader: suspend () -> T): T? = try {
        loader()
    } catch (error: CancellationException) {
        throw error
    } catch (_: Exception) {
        null
    }

    /**
     * A null map means that directory could not be loaded, so every positive id passes. Collecting
     * the multi-selects into sets also removes duplicate ids.
     */
    fun validateListSelection(
        selection: StationListFilterSelection,
        countries: Map<Int, CatalogFilterOption>?,
        genres: Map<Int, CatalogFilterOption>?,
        languages: Map<Int, CatalogFilterOption>?,
    ): StationListFilterSelection {
        val country = selection.countryId?.takeIf { it > 0 && (countries == null || countries.containsKey(it)) }
        val genre = selection.parentGenreId?.takeIf { it > 0 && (genres == null || genres.containsKey(it)) }
        val selectedCountries = selection.countryIds.filter { it > 0 && (countries == null || countries.containsKey(it)) }.toSet()
        val selectedLanguages = selection.languageIds.filter { it > 0 && (languages == null || languages.containsKey(it)) }.toSet()
        // Names are refreshed from the loaded directory when present, falling back to the saved
        // name otherwise.
        return selection.copy(
            countryId = country,
            countryName = country?.let { countries?.get(it)?.name ?: selection.countryName },
            countryIds = selectedCountries,
            languageIds = selectedLanguages,
            parentGenreId = genre,
            parentGenreName = genre?.let { genres?.get(it)?.name ?: selection.parentGenreName },
            genreIds = selection.genreIds.filter { it > 0 && (genres == null || genres.containsKey(it)) }.toSet(),
        )
    }
}
