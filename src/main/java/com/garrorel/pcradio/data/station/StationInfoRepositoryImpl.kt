/*
 * Builds a StationInfo for one station by fetching its details through StationRepository on the IO
 * dispatcher, then resolving genre, country, region and city names with further lookups. A failed
 * details call fails the whole Result, while failed secondary lookups only leave names null or
 * fall back to the station's own genre names.
 */
package com.garrorel.pcradio.data.station

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.Genre
import com.garrorel.pcradio.data.dto.Subgenre
import com.garrorel.pcradio.domain.station.NormalizeStationLogoUrlUseCase
import com.garrorel.pcradio.domain.station.StationInfo
import com.garrorel.pcradio.domain.station.StationInfoRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StationInfoRepositoryImpl(
    val stationRepository: StationRepository,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : StationInfoRepository {

    val normalizeStationLogoUrlUseCase = NormalizeStationLogoUrlUseCase()

    /**
     * runCatching turns any exception from getStationDetails or buildGenreNames into
     * Result.failure instead of throwing it to the caller.
     */
    override suspend fun getStationInfo(stationId: Int, language: String): Result<StationInfo> =
        withContext(ioDispatcher) {
            runCatching {
                val station = stationRepository.getStationDetails(stationId)
                val genres = buildGenreNames(station.genres, station.subgenres, language)

                StationInfo(
                    id = station.id,
                    name = station.name,
                    logoUrl = normalizeStationLogoUrlUseCase(
                        station.logo_file_name_url,
                        "https://media.streamhost.example",
                    ),
                    genres = genres,
                    countryName = resolveCountryName(station.country, language),
                    regionName = resolveRegionName(station.region),
                    cityName = resolveCityName(station.city),
                    address = normalizeText(station.office_adress),
                    phone = normalizeText(station.phone_num),
                    email = normalizeText(station.email),
                    website = normalizeText(station.website),
                    frequency = normalizeText(station.frequency),
                    description = normalizeText(station.description),
                )
            }
        }

    suspend fun buildGenreNames(
        genres: List<Genre>,
        subgenres: List<Subgenre>,
        language: String,
    ): List<String> {
        // The linked set keeps first-seen order and drops exact duplicates after trimming, so
        // genres [Rock] with subgenres [Rock, Indie] give [Rock, Indie].
        val allGenreNames = linkedSetOf<String>()
        // All genre ids are localized in one batched call before the loop rather than one call per
        // genre.
        val localizedGenresById = resolveLocalizedGenresById(
            genres.map { it.id },
            language,
        )

        // Prefer the localized genre name, falling back to the station's own name
        genres.forEach { genre ->
            val localizedName = localizedGenresById[genre.id].orEmpty().trim()
            val genreName = localizedName.ifBlank { genre.name.trim() }
            if (genreName.isNotBlank()) {
                allGenreNames.add(genreName)
            }
        }

        // Subgenres are not localized and are appended after every genre.
        subgenres.forEach { subgenre ->
            val subgenreName = subgenre.name.trim()
            if (subgenreName.isNotBlank()) {
                allGenreNames.add(subgenreName)
            }
        }

        return allGenreNames.toList()
    }

    suspend fun resolveLocalizedGenresById(
        genreIds: List<Int>,
        language: String,
    ): Map<Int, String?> {
        // Ids of zero or below are dropped and repeats removed, so [3, 0, 3, 7] becomes [3, 7]; if
        // none remain, the repository is not called.
        val validIds = genreIds.filter { it > 0 }.distinct()
        if (validIds.isEmpty()) return emptyMap()
        // If the lookup fails, the map is empty and every genre falls back to its own name.
        return runCatching {
            stationRepository.getGenresByIds(
                ids = validIds,
                language = language,
            ).associateBy({ it.id }, { it.name })
        }.getOrDefault(emptyMap())
    }

    suspend fun resolveCountryName(id: Int?, language: String): String? {
        // A null or non-positive id means no country, and a failed lookup also gives null instead
        // of failing the station.
        if (id == null || id <= 0) return null
        return runCatching { stationRepository.getCountryDetails(id, language).name }
            .getOrNull()
    }

    suspend fun resolveRegionName(id: Int?): String? {
        // Same rule as the country lookup, without a language.
        if (id == null || id <= 0) return null
        return runCatching { stationRepository.getRegionDetails(id).name }
            .getOrNull()
    }

    suspend fun resolveCityName(id: Int?): String? {
        if (id == null || id <= 0) return null
        return runCatching { stationRepository.getCityDetails(id).name }
            .getOrNull()
    }

    fun normalizeText(value: String?): String? {
        // Null, empty or whitespace-only input becomes null, and " abc " becomes "abc".
        val normalized = value.orEmpty().trim()
        return normalized.ifBlank { null }
    }
}
