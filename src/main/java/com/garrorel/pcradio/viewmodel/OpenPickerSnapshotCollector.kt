package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogDirectorySnapshot
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering

import kotlinx.coroutines.flow.FlowCollector

/**
 * Sink of the directory load into the picker sheet.
 *
 * @property model the ViewModel whose [StationCatalogFiltersViewModel.mutablePicker] it updates.
 * @property version picker session version; emissions from a stale session are ignored.
 * @property cacheKey directory cache key under which complete snapshots are cached.
 * @property directory picker dimension being loaded.
 * @property ordering directory listing order.
 * @property recentIds ids of recently chosen options.
 */
internal class OpenPickerSnapshotCollector(
    private val version: Long,
    private val model: StationCatalogFiltersViewModel,
    private val cacheKey: String,
    private val directory: CatalogDirectory,
    private val ordering: CatalogPickerOrdering,
    private val recentIds: List<Int>,
) : FlowCollector<CatalogDirectorySnapshot> {
    override suspend fun emit(snapshot: CatalogDirectorySnapshot) {
        // Emissions from a superseded session are ignored, so an old load can neither cache nor
        // repaint over a newer picker.
        if (version != model.pickerVersion) return
        // Incomplete snapshots are still rendered but never cached.
        if (snapshot.isComplete) {
            model.directoryCache.put(cacheKey, snapshot.options)
        }
        // A partial snapshot is merged into the options already shown.
        val options = if (snapshot.isComplete) {
            snapshot.options
        } else {
            ((model.mutablePicker.value?.options.orEmpty() + snapshot.options)
                .distinctBy { it.id to it.isSubgenre })
        }
        // isLoading stays true until a complete snapshot arrives. A null picker stays null.
        model.mutablePicker.value = model.mutablePicker.value?.openPickerWithOptions(
            directory = directory,
            options = options,
            ordering = ordering,
            recentIds = recentIds,
            isLoading = !snapshot.isComplete,
        )
    }
}
