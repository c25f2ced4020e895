/*
 * Opens a picker by painting options from the use case's cache, but only when the caller passed no
 * cached list, and then collecting the progressive directory load through
 * OpenPickerSnapshotCollector. Each write to mutablePicker first compares version with
 * model.pickerVersion, so work from a stale picker session never overwrites a newer one. Any
 * failure other than cancellation becomes an error state on the picker.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.network.ResolveNetworkRequestErrorUseCase

import java.util.concurrent.CancellationException

/**
 * Opens a picker sheet: paints the cached directory instantly and updates it as the progressive
 * directory load emits snapshots.
 */
suspend fun loadOpenPicker(
    cached: List<CatalogFilterOption>?,
    model: StationCatalogFiltersViewModel,
    directory: CatalogDirectory,
    requestLanguage: String,
    locationCountryId: Int?,
    selection: StationCatalogFilters,
    version: Long,
    cacheKey: String,
    ordering: CatalogPickerOrdering,
    recentIds: List<Int>,
) {
    try {
        val requestRegionId = selection.region?.id
        if (cached == null) {
            val cachedOptions = model.loadDirectory.cached(
                directory = directory,
                language = requestLanguage,
                countryId = locationCountryId,
                regionId = requestRegionId,
            )
            // A newer picker session may have started while the cache was read, so returning here
            // keeps its state intact.
            if (version != model.pickerVersion) return
            if (cachedOptions != null) {
                model.directoryCache.put(cacheKey, cachedOptions)
                // isLoading stays true because the progressive load below may still replace these
                // options.
                model.mutablePicker.value = model.mutablePicker.value?.openPickerWithOptions(
                    directory = directory,
                    options = cachedOptions,
                    ordering = ordering,
                    recentIds = recentIds,
                    isLoading = true,
                )
            }
        }

        model.loadDirectory.loadProgressively(
            directory = directory,
            language = requestLanguage,
            countryId = locationCountryId,
            regionId = requestRegionId,
            ordering = ordering,
        ).collect(
            OpenPickerSnapshotCollector(
                version = version,
                model = model,
                cacheKey = cacheKey,
                directory = directory,
                ordering = ordering,
                recentIds = recentIds,
            ),
        )
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops instead of being shown as a picker
        // error.
        throw cancelled
    } catch (error: Exception) {
        // Errors from a stale session are dropped, just as its snapshots are.
        if (version == model.pickerVersion) {
            val cause = ResolveNetworkRequestErrorUseCase().resolve(error, model.networkStatus)
            // Only the loading and error fields change, so options already painted stay visible.
            model.mutablePicker.value = model.mutablePicker.value?.copy(
                isLoading = false,
                hasError = true,
                error = cause,
            )
        }
    }
}
