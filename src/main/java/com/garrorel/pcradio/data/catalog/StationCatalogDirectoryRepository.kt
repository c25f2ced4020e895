/*
 * Builds the option lists for catalog filter pickers (country, language, genre, region, city) by
 * paging through StationRepository responses and mapping them to CatalogFilterOption.
 * loadOrderedProgressively does the core work: it emits a growing partial snapshot after each page
 * that has more to follow, then a final sorted snapshot that is complete and is also written to
 * the optional cache. load and loadProgressively reuse that flow with name-ascending ordering.
 * Genre drill-down and search use loadGenrePage instead, whose root level comes from the showcase
 * repository, and the genre cache methods separate entries by genreScope.
 */
package com.garrorel.pcradio.data.catalog

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogDirectorySnapshot
import com.garrorel.pcradio.domain.catalog.CatalogFilterDirectoryRepository
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogGenrePage
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseRepository
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseRequest
import com.garrorel.pcradio.domain.catalog.OrderCatalogPickerOptionsUseCase

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

/**
 * Both collaborators after stations are optional: without cache, reads return null and writes do
 * nothing; without showcase, the root genre page fails in requireNotNull with
 * IllegalArgumentException.
 */
class StationCatalogDirectoryRepository(
    private val stations: StationRepository,
    private val cache: CatalogDirectoryCacheStore? = null,
    private val showcase: CatalogShowcaseRepository? = null,
) : CatalogFilterDirectoryRepository {
    /**
     * Suspends until every page has been fetched and returns only the final complete snapshot,
     * discarding the partial emissions.
     */
    override suspend fun load(
        directory: CatalogDirectory,
        languageTag: String,
        countryId: Int?,
        regionId: Int?,
    ): List<CatalogFilterOption> = loadProgressively(
        directory = directory,
        languageTag = languageTag,
        countryId = countryId,
        regionId = regionId,
    ).last().options

    override suspend fun loadGenrePage(
        languageTag: String,
        parentId: Int?,
        search: String,
        page: Int,
        refresh: Boolean,
        ordering: CatalogPickerOrdering,
    ): CatalogGenrePage {
        // A parent id or non-blank search goes to server-side paging, and the search text is sent
        // as area only when it is not blank.
        if (parentId != null || search.isNotBlank()) {
            val response = stations.getGenrePickerPage(
                lang = languageTag,
                parentId = parentId,
                area = search.takeIf(String::isNotBlank),
                page = page,
                translation = ordering.apiValue,
                forceRefresh = refresh,
            )
            val options = response.results.map { genre ->
                CatalogFilterOption(
                    id = genre.id,
                    name = genre.name,
                    imageUrl = genre.image_url,
                    parentId = genre.parent,
                    stationsCount = genre.stations_count ?: 0,
                )
            }
            // The next page number exists only while the response carries a non-blank next link;
            // for example, page 2 with a next link yields 3, and without one yields null.
            return CatalogGenrePage(options, (page + 1).takeIf { !response.next.isNullOrBlank() })
        }

        // The root level comes from the showcase snapshot and is delivered as a single page.
        require(page == 1)
        val delivery = requireNotNull(showcase)
            .load(CatalogShowcaseRequest(null, languageTag, null), refresh)
            .first { !it.isRefreshing }
        val genres = delivery.snapshot.genres
        // Throws IllegalStateException rather than returning a root list whose item count differs
        // from rootTotal.
        check(genres.items.size == genres.rootTotal) { "Incomplete root genre inventory" }
        // Root options carry no parentId and are ordered by OrderCatalogPickerOptionsUseCase using
        // the requested ordering.
        return CatalogGenrePage(
            OrderCatalogPickerOptionsUseCase().invoke(
                genres.items.map { genre ->
                    CatalogFilterOption(
                        id = genre.id,
                        name = genre.name,
                        imageUrl = genre.imageUrl,
                        stationsCount = genre.stationsCount,
                    )
                },
                ordering,
            ),
        )
    }

    override suspend fun cached(
        directory: CatalogDirectory,
        languageTag: String,
        countryId: Int?,
        regionId: Int?,
    ): List<CatalogFilterOption>? =
        cache?.read(directory, languageTag, countryId, regionId)

    /**
     * Every genre level shares the Genre directory with null country and region, so genreScope
     * alone tells the entries apart.
     */
    override suspend fun cachedGenreLevel(
        languageTag: String,
        parentId: Int?,
        search: String,
        ordering: CatalogPickerOrdering,
    ): List<CatalogFilterOption>? =
        cache?.read(CatalogDirectory.Genre, languageTag, null, null, genreScope(parentId, search, ordering))

    override suspend fun cacheGenreLevel(
        languageTag: String,
        parentId: Int?,
        search: String,
        options: List<CatalogFilterOption>,
        ordering: CatalogPickerOrdering,
    ) {
        cache?.write(
            directory = CatalogDirectory.Genre,
            language = languageTag,
            countryCode = null,
            regionCode = null,
            options = options,
            genreScope = genreScope(parentId, search, ordering),
        )
    }

    /**
     * With blank search the key holds the parent, so parentId 5 gives "<apiValue>|parent:5" and a
     * null parent gives "<apiValue>|parent:null"; a search of " rock " gives
     * "<apiValue>|search:rock" and ignores the parent.
     */
    fun genreScope(parentId: Int?, search: String, ordering: CatalogPickerOrdering): String =
        "${ordering.apiValue}|${if (search.isBlank()) "parent:$parentId" else "search:${search.trim()}"}"

    fun loadProgressively(
        directory: CatalogDirectory,
        languageTag: String,
        countryId: Int?,
        regionId: Int?,
    ): Flow<CatalogDirectorySnapshot> = loadOrderedProgressively(
        directory = directory,
        languageTag = languageTag,
        countryId = countryId,
        regionId = regionId,
        ordering = CatalogPickerOrdering.NameAscending,
    )

    override fun loadOrderedProgressively(
        directory: CatalogDirectory,
        languageTag: String,
        countryId: Int?,
        regionId: Int?,
        ordering: CatalogPickerOrdering,
    ): Flow<CatalogDirectorySnapshot> = flow {
        // Regions and cities need a country, so without one a single empty complete snapshot is
        // emitted and nothing is fetched or cached.
        if (countryId == null && directory in listOf(CatalogDirectory.Region, CatalogDirectory.City)) {
            emit(CatalogDirectorySnapshot(emptyList(), isComplete = true))
            return@flow
        }

        // The linked map keeps first-seen order; a later duplicate replaces the value but keeps
        // the original position.
        val byIdentity = linkedMapOf<String, CatalogFilterOption>()
        var page = 1
        do {
            // Checks for cancellation before each request, so a cancelled collector stops between
            // pages.
            currentCoroutineContext().ensureActive()
            val previousSize = byIdentity.size
            val (items, hasMore) = when (directory) {
                CatalogDirectory.Country -> {
                    val response = stations.getCountries(
                        page,
                        locale = languageTag,
                        ordering = ordering.apiValue,
                        pageSize = 100,
                    )
                    response.results.map { CatalogFilterOption(it.id, it.name, flagUrl = it.flag_url, stationsCount = it.stations_count) } to !response.next.isNullOrBlank()
                }
                CatalogDirectory.Language -> {
                    val response = stations.getLanguagesFullResponse(
                        languageTag,
                        ordering = ordering.apiValue,
                        pageSize = 100,
                        page = page,
                    )
                    response.results.map { CatalogFilterOption(it.id, it.name, stationsCount = it.stations_count) } to !response.next.isNullOrBlank()
                }
                CatalogDirectory.Genre -> {
                    val response = stations.getCatalogGenreTabCandidatesPage(
                        effectiveLocale = languageTag,
                        query = null,
                        ordering = "name",
                        pageSize = 100,
                        page = page,
                    )
                    response.results.map { candidate ->
                        CatalogFilterOption(
                            id = candidate.id,
                            name = candidate.title,
                            imageUrl = candidate.imageUrl,
                            isSubgenre = candidate.isSubgenre,
                            parentId = candidate.parentId,
                        )
                    } to response.hasMore
                }
                CatalogDirectory.Region -> {
                    // Cannot fail here, because the early return already handled a null countryId.
                    val response = stations.getRegionsPageByCountry(requireNotNull(countryId), languageTag, page)
                    response.items.map { CatalogFilterOption(it.id, it.name) } to response.hasNext
                }
                CatalogDirectory.City -> {
                    val response = stations.getCitiesPageByCountry(
                        requireNotNull(countryId),
                        regionId,
                        languageTag,
                        page,
                    )
                    response.items.map { CatalogFilterOption(it.id, it.name) } to response.hasNext
                }
            }
            // Options are deduplicated by id and subgenre flag.
            items.forEach { byIdentity["${it.id}:${it.isSubgenre}"] = it }
            // A page that reports more but adds no new identity throws IllegalStateException
            // instead of looping forever, for example when the server repeats an earlier page.
            check(!hasMore || byIdentity.size > previousSize) { "Catalog directory pagination did not advance" }
            // The last page is not emitted here; it reaches the collector only through the final
            // complete snapshot, so a one-page directory emits exactly once.
            if (hasMore) emit(CatalogDirectorySnapshot(byIdentity.values.toList(), isComplete = false))
            page += 1
        } while (hasMore)

        // Only Country and Language honour the requested ordering; genre, region and city lists
        // are always sorted case-insensitively by name.
        val options = if (directory == CatalogDirectory.Country || directory == CatalogDirectory.Language) {
            OrderCatalogPickerOptionsUseCase().invoke(byIdentity.values.toList(), ordering)
        } else {
            byIdentity.values.sortedBy { it.name.lowercase() }
        }
        // The cache is written only after pagination finishes, so a cancelled or failed load
        // leaves it unchanged.
        cache?.write(directory, languageTag, countryId, regionId, options)
        emit(CatalogDirectorySnapshot(options, isComplete = true))
    }
}
